/*
 * Declares one check, isSection, that implementing types must answer.
 */
package org.syvilor.appgcm.potriesreport;

public interface Item {

	public boolean isSection( );

}
