package org.codehaus.plexus.configuration;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helper methods for handling Plexus Configuration elements.
 * 
 */
public final class PlexusConfigurationUtils {

	/**
	 * The attribute telling whether duplicate children should be dropped when a child is merged with the {@link MergePolicy#BOTH} children policy. Its value is read as a boolean.
	 */
	public static final String REMOVE_DUPLICATE_POLICY = "merge:removeDuplicates";
	
	/**
	 * Describes what property of a {@link PlexusConfiguration} element holds its merge policy type.
	 */
	public enum MergePolicyType {
		/**
		 * The name of the property child elements define the default behavior of how they should be merged by default when their parent element has a child.
		 */
		SELF_MERGE_POLICY("merge:self"),
		
		/**
		 * The name of the property that defines how the children of an element are merged when that element itself is merged.
		 */
		CHILDREN_MERGE_POLICY("merge:children");
		
		private final String attributeName;
		
		private MergePolicyType(final String attributeName) {
			this.attributeName = attributeName;
		}
		
		/**
		 * Returns the merge policy of the provided configuration.
		 * @param plexusConfiguration the configuration to check
		 * @return the merge policy of the provided configuration. May be null.
		 */
		public MergePolicy getMergePolicy(final PlexusConfiguration plexusConfiguration) {
			return getMergePolicy(plexusConfiguration, null);
		}
		
		/**
		 * Returns the merge policy of the provided configuration.
		 * @param plexusConfiguration the configuration to check
		 * @return the merge policy of the provided configuration. If missing or not specified, the default value is returned.
		 */
		public MergePolicy getMergePolicy(final PlexusConfiguration plexusConfiguration, final MergePolicy defaultMergePolicy) {
			if(plexusConfiguration == null) {
				return defaultMergePolicy;
			} else {
				final String mergePolicyName = plexusConfiguration.getAttribute(this.attributeName);
				
				if(mergePolicyName == null) {
					return defaultMergePolicy;
				} else {
					try {
						// valueOf needs the exact constant name, so "merge" in lowercase is
						// rejected.
						return MergePolicy.valueOf(mergePolicyName);
					} catch(final IllegalArgumentException e) {
						throw new IllegalArgumentException("Cannot assign value "+mergePolicyName+" to property "+this.attributeName+" of "+plexusConfiguration.getName()+". No enum const class " + MergePolicy.class.getName()+"."+mergePolicyName);
					}
				}
			}
		}
	}
	

	private PlexusConfigurationUtils() {
    };
    
    /**
     * Compares child elements.
     */
    public static Comparator<PlexusConfiguration> PLEXUS_CONFIG_COMPARATOR = new PlexusConfigurationComparator();

    /**
     * Merges the children of one configuration into another according to the merge algorithm specified for the children. The behavior and conflicts are specified in {@link MergePolicy}.
     *
     * @param primaryConfig the primary configuration. If this parameter is null, the secondary config will be returned.
     * @param secondaryConfig Plexus configuration to be merged to the primary configuration.
     * @return a copy of primaryConfig that contains values from secondaryConfig. If primaryConig is null, then secondaryConfig is returned.
     */
	@SuppressWarnings("rawtypes")
	public static PlexusConfiguration merge(
        final PlexusConfiguration primaryConfig,
        final PlexusConfiguration secondaryConfig) {
		
		// The non-null argument is returned as it is, so the result may be the caller's own
		// object.
		if(secondaryConfig == null) {
            // just return the primary config if there is no secondary config
            return primaryConfig;
        } else if(primaryConfig == null) {
            // just return the secondary config if there is no primary config
            return secondaryConfig;
        }

        final String newName = secondaryConfig.getName();
        final String existingName = primaryConfig.getName();
        
        // Only elements with equal names can be merged. The secondary name must not be null,
        // because equals is called on it.
        if(!newName.equals(existingName)) {
            throw new IllegalArgumentException("Cannot merge two PlexusConfiguration elements with different names " + newName+"!="+existingName);
        }
        
        // Attributes are copied before any value or child handling, so the secondary side wins on
        // equal names, including the merge: attributes themselves.
        mergeAttributes(primaryConfig, secondaryConfig);

        // Special case: neither config has children, so the secondary value wins.
        if(secondaryConfig.getChildCount() == 0 && primaryConfig.getChildCount() == 0) {
        	// The secondary value is set even when it is null.
        	final String newValue = secondaryConfig.getValue();
        	primaryConfig.setValue(newValue);

            return primaryConfig;
        }
        
        // if the primary config has no children but it has a value then convert this value to a child with the same name
        if (primaryConfig.getChildCount() == 0 && primaryConfig.getValue() != null){
        	final String value = primaryConfig.getValue();
        	primaryConfig.setValue(null);
        	primaryConfig.addChild(primaryConfig.getName(), value);
        }
        // same for secondary config
        if (secondaryConfig.getChildCount() == 0 && secondaryConfig.getValue() != null){
        	// This changes the caller's secondaryConfig as well, not just the merge result.
        	final String value = secondaryConfig.getValue();
        	secondaryConfig.setValue(null);
        	secondaryConfig.addChild(secondaryConfig.getName(), value);
        }
        
        final MutablePlexusConfiguration mergedConfiguration = new MutablePlexusConfiguration(primaryConfig);
        merge: for(final PlexusConfiguration newChildConfiguration :secondaryConfig.getChildren()) {
        	
        	// The child's own policy decides whether it is added, dropped, replaces or is merged into an existing child.
        	final MergePolicy selfMergePolicy = MergePolicyType.SELF_MERGE_POLICY.getMergePolicy(newChildConfiguration, MergePolicy.MERGE);
        	
        	switch(selfMergePolicy) {
        	case FIRST:
        	{
        		// With FIRST, an existing child of the same name is kept and the new one is
        		// dropped.
        		final String childName = newChildConfiguration.getName();
                final PlexusConfiguration existingChildConfiguration = mergedConfiguration.getChild(childName, false);
                
                if(existingChildConfiguration == null) {
                	// Doesn't contain element. Thus add it.
                	mergedConfiguration.addChild(newChildConfiguration);
                }
        		break;
        	}
        	case LAST:
        	{
        		mergedConfiguration.replaceLastChild(newChildConfiguration);
        		break;
        	}
        	case BOTH:
        	{
        		mergedConfiguration.addChild(newChildConfiguration);
        		break;
        	}
        	case MERGE:
        	{
        		// The children policy defaults to the self policy, which here is always MERGE, so
        		// a missing merge:children attribute means a recursive merge.
        		final MergePolicy childrenMergePolicy = MergePolicyType.CHILDREN_MERGE_POLICY.getMergePolicy(newChildConfiguration, selfMergePolicy);
        		
            	switch(childrenMergePolicy) {
            	case FIRST: 
            	{
            		final String childName = newChildConfiguration.getName();
                    final PlexusConfiguration existingChildConfiguration = mergedConfiguration.getChild(childName, false);
                    
                    if(existingChildConfiguration == null) {
                    	// Doesn't contain element. Thus add it.
                    	mergedConfiguration.addChild(newChildConfiguration);
                    }
            		break;
            	}
            	// LAST as a children policy is handled exactly like MERGE.
            	case LAST:
            	case MERGE:
            	{
            		final String childName = newChildConfiguration.getName();
                final PlexusConfiguration existingChildConfiguration = mergedConfiguration.getChild(childName);
                // Recursively merge child configurations.
                final PlexusConfiguration mergedChildConfiguration = merge(existingChildConfiguration, newChildConfiguration);
                // Replace old configuration with merged configuration.
                mergedConfiguration.replaceLastChild(mergedChildConfiguration);

            		break;
            	}
            	case BOTH:
            	{
            		final String childName = newChildConfiguration.getName();
                    final PlexusConfiguration existingChildConfiguration = mergedConfiguration.getChild(childName, false);
                    
                    if(existingChildConfiguration == null) {
                    	// Doesn't contain element. Thus simply add it to the end.
                    	mergedConfiguration.addChild(newChildConfiguration);
                    } else {
                        // The new child's attributes win on the existing child before its
                        // grandchildren are appended.
                        mergeAttributes(existingChildConfiguration, newChildConfiguration);
                        
                    	// A missing attribute parses to false, so duplicates are kept unless the
                    	// flag is given. It is read from the new child, and mergeAttributes has
                    	// already copied it onto the existing child.
                    	final boolean removeDuplicates = Boolean.parseBoolean(newChildConfiguration.getAttribute(PlexusConfigurationUtils.REMOVE_DUPLICATE_POLICY));
                    	Set<PlexusConfiguration> existingChildren;
                    	if(removeDuplicates) {
                    		// The TreeSet's contains uses the comparator, so a duplicate is any
                    		// grandchild with equal name, value, attributes and children, not an
                    		// identical reference.
                    		existingChildren = new TreeSet<PlexusConfiguration>(PLEXUS_CONFIG_COMPARATOR);
                    		
                    		Collections.addAll(existingChildren, existingChildConfiguration.getChildren());
                    	} else {
                    		// With the empty set, contains is always false, so every new
                    		// grandchild is appended.
                    		existingChildren = Collections.emptySet();
                    	}
                    		
                    	for(PlexusConfiguration newChildInChildConfiguration : newChildConfiguration.getChildren()) {
                    		if(!existingChildren.contains(newChildInChildConfiguration)) {
                            	existingChildConfiguration.addChild(newChildInChildConfiguration);
                    		}
                    	}
                    }
            		break;
            	}
                default:
                	continue merge;
            	}
        	}
        	// The MERGE case falls through to here after its inner switch, and continue just moves
        	// on to the next secondary child.
        	default:
            	continue merge;
        	}
        }

        return mergedConfiguration;
	
	}

    /**
     * Copies all attributes of the secondary configuration onto the primary configuration.
     * @param primaryConfig the configuration receiving the attributes
	 * @param secondaryConfig the configuration providing the attributes
     */
	private static void mergeAttributes(final PlexusConfiguration primaryConfig,
			final PlexusConfiguration secondaryConfig) {
		for(String attributeName : secondaryConfig.getAttributeNames()) {
			final String value = secondaryConfig.getAttribute(attributeName);
			primaryConfig.setAttribute(attributeName, value);
		}
	}
	
	
	
	private static class PlexusConfigurationComparator implements Comparator<PlexusConfiguration> {
        public int compare(final PlexusConfiguration o1, final PlexusConfiguration o2) {
        	int name = nullSafeCompare(o1.getName(),o2.getName());
        	
        	if(name!=0) {return name;}
        	
        	int value = nullSafeCompare(o1.getValue(), o2.getValue());
        	if(value!=0) {return value;}
        	
        	// This does not check for order of attributes
        	
        	Set<String> attrNames1 = new LinkedHashSet<String>(Arrays.asList(o1.getAttributeNames()));
        	// LinkedHashSet equality ignores insertion order, so only the set of attribute names
        	// must match.
        	Set<String> attrNames2 = new LinkedHashSet<String>(Arrays.asList(o2.getAttributeNames()));
        	
        	if(!attrNames1.equals(attrNames2)) {
        		// Different name sets are ordered by their size, then by their sorted names, so
        		// that the order is the same whichever side is compared first.
        		if(attrNames1.size()!=attrNames2.size()) {return attrNames1.size()<attrNames2.size() ? -1 : 1;}
        		Iterator<String> sortedNames2 = new TreeSet<String>(attrNames2).iterator();
        		for(String attrName : new TreeSet<String>(attrNames1)) {
        			int attrNameComp = attrName.compareTo(sortedNames2.next());
        			if(attrNameComp!=0) {return attrNameComp;}
        		}
        	}
        	
        	for(String attrName : attrNames1) {
        		int attrComp = nullSafeCompare(o1.getAttribute(attrName), o2.getAttribute(attrName));
        		
        		if(attrComp!=0) {return attrComp;}
        	}
        	
        	// Child counts are compared first, so the index loop below never reads past children2.
        	if(o1.getChildCount()<o2.getChildCount()) {return -1;}
        	if(o1.getChildCount()>o2.getChildCount()) {return 1;}
        	
        	if(o1.getChildCount()>0)
        	{
        		// This checks for order of children
        		PlexusConfiguration[] children1 = o1.getChildren();
        		PlexusConfiguration[] children2 = o2.getChildren();
        		
        		for(int index = 0;index<children1.length;index++)
        		{
        			// Children are compared pairwise by position, so the same children in another
        			// order compare as different.
        			int child = compare(children1[index], children2[index]); 
        			if(child!=0) {return child;}
        		}
        	}
        	
        	return 0;
        }

		/**
		 * Same reference or both null compare as equal, and null sorts before any non-null value.
		 */
		private <T extends Comparable<T>> int nullSafeCompare(T o1, T o2) {
			if(o1 == o2) {return 0;}
			if(o1 == null) {return -1;}
			if(o2 == null) {return 1;}
			return o1.compareTo(o2);
		}

    }
}
