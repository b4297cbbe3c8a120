package org.codehaus.plexus.configuration;

/**
 * Defines how two {@link PlexusConfiguration} elements are to be merged by {@link PlexusConfigurationUtils#merge(PlexusConfiguration, PlexusConfiguration)}.
 * 
 *
 */
public enum MergePolicy {
	/**
	 * Keep only the first element. It replaces other entries when used for own place and multiplies entries when used for child place.
	 */
	FIRST,
	
	/**
	 * Keep only the last element. It replaces other entries when used for own place and multiplies entries when used for child place.
	 */
	LAST,
	
	/**
	 * Keep both elements. It multiplies entries in both cases.
	 */
	BOTH,
	
	/**
	 * Merge both entries. It never multiplies entries. It is the default merge behavior for elements.
	 */
	MERGE;
}
