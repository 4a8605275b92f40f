package com.zenvinor.lms.integration;

/**
 * Turns a course described in another format into one SPCSF XML file: parseData reads the source
 * files, emitCSF then writes the SPCSF file.
 */
public abstract class SpcsfConverter
{
	public abstract void parseData() throws Exception;

	public abstract void emitCSF() throws Exception;
}
