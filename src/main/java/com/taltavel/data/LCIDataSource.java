/*
 * Gives a read-only view of the latest monitor readings, which both samplers poll on every tick.
 */
package com.taltavel.data;

public interface LCIDataSource {

	Integer getFhrParameter();

	Integer getTOCOParameter();

	Integer getAFMParameter();

	int getStatus1();
	int getStatus2();

}
