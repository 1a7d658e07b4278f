/*
 * Contract for parsing a runtime configuration file with a given SAXBuilder.
 */
package com.dravefen.mi.runtime.config;

import java.io.File;

import org.jdom.input.SAXBuilder;

public interface ConfigBuilder {
	public void configure(SAXBuilder builder, File configFile) throws ConfigurationException;
}
