/*
 * Presents the operation profiles collected by Profiler as a read-only Swing table, one row for
 * each operation of each client class. The row count sums the sizes of every client's operation
 * map. getValueAt rebuilds the client list on each call, sorts it by canonical class name and
 * walks the operations until it reaches the requested row. It then returns the class, the
 * operation name or a time figure converted from nanoseconds to milliseconds.
 */
package com.braverio.core.miner.profiling;

import com.braverio.core.miner.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class ProfilerTableModel extends DefaultTableModel {

	public static final int COLUMN_CLASS = 0;
	public static final int COLUMN_OPERATION = 1;
	public static final int COLUMN_TOTAL_TIME = 2;
	public static final int COLUMN_NUMBER_OF_EXEQUTIONS = 3;
	public static final int COLUMN_EXECUTION_TIME = 4;

	/**
	 * Dividing nanoseconds by 1,000,000 gives milliseconds.
	 */
	private static final int MULTIPLIER = 1000 * 1000;

	/**
	 * Creates new ProfilerTableModel
	 */
	public ProfilerTableModel() {
	}

	/**
	 * The total does not depend on client order, so the unsorted client set gives the same count
	 * as the sorted walk in getValueAt.
	 */
	public int getRowCount() {
		int result = 0;
		for (Class client : Profiler.getClients()) {
			result += Profiler.getProfiler(client).getOperationProfiles().size();
		}
		return result;
	}

	public int getColumnCount() {
		return 5;
	}

	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case COLUMN_CLASS: {				
				return "Класс";
			}
			case COLUMN_OPERATION: {
				return "Операция";
			}
			case COLUMN_TOTAL_TIME: {
				return "T общ";
			}
			case COLUMN_NUMBER_OF_EXEQUTIONS: {
				return "N вызовов";
			}
			case COLUMN_EXECUTION_TIME: {
				return "T ср.";
			}
			default:
				return null;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		OperationProfile operationProfile = null;
		String operationName = null;
		Class operationClass = null;
		int currentRow = 0;
		// The client set is copied before sorting so Profiler's own collection is left unchanged.
		// Each cell lookup costs a scan over every operation.
		List<Class> clients = new ArrayList<>(Profiler.getClients());
		Collections.sort(clients, new Comparator<Class>() {
			public int compare(Class o1, Class o2) {
				return o1.getCanonicalName().compareTo(o2.getCanonicalName());
			}
		});
		for (Class client : clients) {
			for (String operation : Profiler.getProfiler(client).getOperationProfiles().keySet()) {
				// The scan does not stop at the match; the values taken at the matching position
				// are the ones the switch below uses.
				if (currentRow == rowIndex) {
					operationName = operation;
					operationClass = client;
					operationProfile = Profiler.getProfiler(client).getOperationProfiles().get(operation);
				}
				currentRow++;
			}
		}
		switch (columnIndex) {
			case COLUMN_CLASS: {
				return operationClass.getCanonicalName();
			}
			case COLUMN_OPERATION: {
				return operationName;
			}
			case COLUMN_TOTAL_TIME: {
				return Utils.format((double) operationProfile.getTotalTimeNanos() / MULTIPLIER, 0);
			}
			case COLUMN_NUMBER_OF_EXEQUTIONS: {
				return Utils.format(operationProfile.getNumberOfExecutions(), 0);
			}
			case COLUMN_EXECUTION_TIME: {
				// The average is total time over call count, then scaled. For example, 5,000,000
				// ns over 4 calls gives 1,250,000 ns, which is 1.25 ms, formatted with 2 digits.
				return Utils.format(((double) operationProfile.getTotalTimeNanos() / operationProfile.getNumberOfExecutions()) / MULTIPLIER, 2);
			}
			default:
				return null;
		}
	}

	/**
	 * The empty body discards any value, matching isCellEditable, which always returns false.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}
}
