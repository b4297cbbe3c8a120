package org.codehaus.plexus.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A copy of a {@link PlexusConfiguration} whose children can be replaced, as
 * {@link PlexusConfigurationUtils#merge(PlexusConfiguration, PlexusConfiguration)} builds its result in it.
 * The copy has its own attributes and child list; the children themselves are shared with the original.
 */
public class MutablePlexusConfiguration implements PlexusConfiguration {

	private final String name;

	private String value;

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	private final List<PlexusConfiguration> children = new ArrayList<PlexusConfiguration>();

	public MutablePlexusConfiguration(final PlexusConfiguration configuration) {
		this.name = configuration.getName();
		this.value = configuration.getValue();
		for(final String attributeName : configuration.getAttributeNames()) {
			attributes.put(attributeName, configuration.getAttribute(attributeName));
		}
		for(final PlexusConfiguration child : configuration.getChildren()) {
			children.add(child);
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getValue(final String defaultValue) {
		return value != null ? value : defaultValue;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public String[] getAttributeNames() {
		return attributes.keySet().toArray(new String[attributes.size()]);
	}

	public String getAttribute(final String attributeName) {
		return attributes.get(attributeName);
	}

	public String getAttribute(final String attributeName, final String defaultValue) {
		final String attribute = attributes.get(attributeName);
		return attribute != null ? attribute : defaultValue;
	}

	public void setAttribute(final String attributeName, final String value) {
		attributes.put(attributeName, value);
	}

	/**
	 * Returns the first child of that name, added empty when there is none.
	 */
	public PlexusConfiguration getChild(final String childName) {
		return getChild(childName, true);
	}

	/**
	 * Returns the first child of that name; when there is none, an empty one is added if create is set, else null is returned.
	 */
	public PlexusConfiguration getChild(final String childName, final boolean create) {
		for(final PlexusConfiguration child : children) {
			if(childName.equals(child.getName())) {
				return child;
			}
		}
		if(!create) {
			return null;
		}
		final PlexusConfiguration child = new DefaultPlexusConfiguration(childName);
		children.add(child);
		return child;
	}

	public PlexusConfiguration[] getChildren() {
		return children.toArray(new PlexusConfiguration[children.size()]);
	}

	public PlexusConfiguration[] getChildren(final String childName) {
		final List<PlexusConfiguration> named = new ArrayList<PlexusConfiguration>();
		for(final PlexusConfiguration child : children) {
			if(childName.equals(child.getName())) {
				named.add(child);
			}
		}
		return named.toArray(new PlexusConfiguration[named.size()]);
	}

	public int getChildCount() {
		return children.size();
	}

	public PlexusConfiguration getChild(final int index) {
		return children.get(index);
	}

	public void addChild(final PlexusConfiguration child) {
		children.add(child);
	}

	/**
	 * Adds a child with that name and value, and returns this configuration.
	 */
	public PlexusConfiguration addChild(final String childName, final String childValue) {
		children.add(new DefaultPlexusConfiguration(childName, childValue));
		return this;
	}

	/**
	 * Puts the child in place of the last child of the same name, or adds it at the end when there is none.
	 */
	public void replaceLastChild(final PlexusConfiguration child) {
		for(int index = children.size() - 1; index >= 0; index--) {
			if(children.get(index).getName().equals(child.getName())) {
				children.set(index, child);
				return;
			}
		}
		children.add(child);
	}
}
