/*
 * Holds the build agent URL and directory type of a distributed directory purge configuration as
 * two JDO-managed string fields, numbered after those of AbstractPurgeConfiguration. Public
 * getters and setters call private static accessors. These read or write the field directly when
 * the object is unmanaged, and defer to the state manager when it is managed and the field is
 * involved. Detached objects check a loaded-field BitSet before reads and mark a modified-field
 * BitSet on writes. The state manager moves values by absolute field number through
 * jdoReplaceField, jdoProvideField and jdoCopyFields, and the static initializer registers the
 * class's field metadata with JDOImplHelper when the class loads.
 */
package org.apache.continuum.model.repository;

public class DistributedDirectoryPurgeConfiguration
    extends AbstractPurgeConfiguration
    implements java.io.Serializable, javax.jdo.spi.PersistenceCapable
{
    /**
     * Local offset 0, absolute field number jdoInheritedFieldCount + 0, matching its first
     * position in jdoFieldNames.
     */
    private String buildAgentUrl;

    /**
     * Local offset 1, absolute field number jdoInheritedFieldCount + 1.
     */
    private String directoryType;

    /**
     * Flag bytes, one per local field, in the same order as jdoFieldNames and jdoFieldTypes.
     */
    private static final byte[] jdoFieldFlags;

    private static final java.lang.Class jdoPersistenceCapableSuperclass;

    private static final java.lang.Class[] jdoFieldTypes;

    private static final java.lang.String[] jdoFieldNames;

    /**
     * Fixed at class load from the superclass's managed field count; every absolute field number
     * in this class is this value plus 0 or 1.
     */
    private static final int jdoInheritedFieldCount;

    private static final long serialVersionUID =
            1654334540961287158L;

    public String getBuildAgentUrl() {
        // Uses the accessor, not the field, so a managed object can load the value lazily and a
        // detached one rejects a field it was not detached with.
        return jdoGetbuildAgentUrl(this);
    }

    public String getDirectoryType() {
        return jdoGetdirectoryType(this);
    }

    public void setBuildAgentUrl(java.lang.String buildAgentUrl) {
        // Uses the accessor so the state manager or the detached modified-field BitSet learns of
        // the change.
        jdoSetbuildAgentUrl(this, buildAgentUrl);
    }

    public void setDirectoryType(java.lang.String directoryType) {
        jdoSetdirectoryType(this, directoryType);
    }

    /**
     * <p>
     * Detached when there is no state manager but a detached state is present.
     * </p>
     */
    protected boolean jdoIsDetachedInternal() {
        return (jdoStateManager == null) && (jdoDetachedState != null);
    }

    public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm) {
        DistributedDirectoryPurgeConfiguration result = new DistributedDirectoryPurgeConfiguration();
        // Flag 1 with a state manager set means later accessor calls route through sm.
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        return result;
    }

    public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm, Object o) {
        DistributedDirectoryPurgeConfiguration result = new DistributedDirectoryPurgeConfiguration();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        // Identity fields come from the object id, so the instance represents the record that id
        // names.
        result.jdoCopyKeyFieldsFromObjectId(o);
        return result;
    }

    public void jdoReplaceField(int index) {
        // Replacement values come only from a state manager, so without one the call fails
        // immediately.
        if (jdoStateManager == null)
            throw new IllegalStateException("state manager is null");
        // Example: if the superclass reports 6 managed fields, index 6 selects buildAgentUrl,
        // index 7 selects directoryType, and index 5 is delegated upward.
        switch (index - jdoInheritedFieldCount) {
            case 0:
                buildAgentUrl = jdoStateManager.replacingStringField(this, index);
                break;
            case 1:
                directoryType = jdoStateManager.replacingStringField(this, index);
                break;
            default:
                super.jdoReplaceField(index);
        }
    }

    public void jdoProvideField(int index) {
        if (jdoStateManager == null)
            throw new IllegalStateException("state manager is null");
        // Same numbering as jdoReplaceField, but the current value flows out to the state manager.
        switch (index - jdoInheritedFieldCount) {
            case 0:
                jdoStateManager.providedStringField(this, index, buildAgentUrl);
                break;
            case 1:
                jdoStateManager.providedStringField(this, index, directoryType);
                break;
            default:
                super.jdoProvideField(index);
        }
    }

    protected final void jdoCopyField(DistributedDirectoryPurgeConfiguration obj, int index) {
        // Copies one field from another instance of this class; numbers outside this class's two
        // offsets go to the superclass.
        switch (index - jdoInheritedFieldCount) {
            case 0:
                buildAgentUrl = obj.buildAgentUrl;
                break;
            case 1:
                directoryType = obj.directoryType;
                break;
            default:
                super.jdoCopyField(obj, index);
        }
    }

    public void jdoCopyFields(Object obj, int[] fieldNumbers) {
        if (jdoStateManager == null)
            throw new IllegalStateException("state manager is null");
        if (fieldNumbers == null)
            throw new IllegalStateException("fieldNumbers is null");
        // Both objects must be of this class and share one state manager, or the copy is refused
        // with IllegalArgumentException.
        if (!(obj instanceof DistributedDirectoryPurgeConfiguration))
            throw new IllegalArgumentException(
                                               "object is not org.apache.continuum.model.repository.DistributedDirectoryPurgeConfiguration");
        DistributedDirectoryPurgeConfiguration me = (DistributedDirectoryPurgeConfiguration) obj;
        if (jdoStateManager != me.jdoStateManager) {
            throw new IllegalArgumentException("state manager unmatch");
        }
        // Copies fieldNumbers in reverse order; a zero-length array leaves every field unchanged.
        int i = fieldNumbers.length - 1;
        if (i >= 0) {
            do {
                jdoCopyField(me, fieldNumbers[i]);
            } while (--i >= 0);
        }
    }

    private static final java.lang.String[] __jdoFieldNamesInit() {
        // Array position gives the local offset: buildAgentUrl is 0 and directoryType is 1, as in
        // the switches and accessors.
        return new java.lang.String[] { "buildAgentUrl", "directoryType" };
    }

    private static final java.lang.Class[] __jdoFieldTypesInit() {
        return new java.lang.Class[] {
            ___jdo$loadClass("java.lang.String"),
            ___jdo$loadClass("java.lang.String") };
    }

    private static final byte[] __jdoFieldFlagsInit() {
        return new byte[] { 21, 21 };
    }

    protected static int __jdoGetInheritedFieldCount() {
        // Read once in the static initializer to fix jdoInheritedFieldCount.
        return AbstractPurgeConfiguration.jdoGetManagedFieldCount();
    }

    protected static int jdoGetManagedFieldCount() {
        // Reports the superclass's fields plus these two, so a subclass would number its own
        // fields from this total.
        return 2 + AbstractPurgeConfiguration.jdoGetManagedFieldCount();
    }

    private static final java.lang.Class __jdoPersistenceCapableSuperclassInit() {
        return ___jdo$loadClass("org.apache.continuum.model.repository.AbstractPurgeConfiguration");
    }

    static {
        // Order matters: the arrays and the inherited count are assigned before registerClass
        // receives them, along with a fresh instance used as the prototype for jdoNewInstance.
        jdoFieldNames = __jdoFieldNamesInit();
        jdoFieldTypes = __jdoFieldTypesInit();
        jdoFieldFlags = __jdoFieldFlagsInit();
        jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
        jdoPersistenceCapableSuperclass = __jdoPersistenceCapableSuperclassInit();
        javax.jdo.spi.JDOImplHelper.registerClass(
                                                  ___jdo$loadClass("org.apache.continuum.model.repository.DistributedDirectoryPurgeConfiguration"),
                                                  jdoFieldNames, jdoFieldTypes, jdoFieldFlags,
                                                  jdoPersistenceCapableSuperclass,
                                                  new DistributedDirectoryPurgeConfiguration());
    }

    public static java.lang.Class ___jdo$loadClass(java.lang.String name) {
        try {
            // A ClassNotFoundException becomes NoClassDefFoundError carrying the same message, so
            // callers such as the static initializer need no checked-exception handling.
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException e1) {
            throw new java.lang.NoClassDefFoundError(e1.getMessage());
        }
    }

    private Object jdoSuperClone() throws CloneNotSupportedException {
        // The clone starts with flag 0 and no state manager, so it is independent of the
        // original's persistence state and its setters assign fields directly.
        DistributedDirectoryPurgeConfiguration o = (DistributedDirectoryPurgeConfiguration) super.clone();
        o.jdoFlags = 0;
        o.jdoStateManager = null;
        return o;
    }

    private final void writeObject(java.io.ObjectOutputStream out)
        throws java.io.IOException
    {
        // The inherited pre-serialize step runs first, then buildAgentUrl and directoryType are
        // written by default serialization.
        super.jdoPreSerialize();
        out.defaultWriteObject();
    }

    /**
     * <p>
     * buildAgentUrl accessor for JDO.
     * </p>
     */
    private static void jdoSetbuildAgentUrl(DistributedDirectoryPurgeConfiguration objPC,
                                            java.lang.String str) {
        // With flag 0 or no state manager, the new value is assigned directly to the field.
        if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null) {
            objPC.buildAgentUrl = str;
        } else {
            // When managed, the state manager receives the field number and the old and new
            // values, and the method returns at once without assigning.
            objPC.jdoStateManager.setStringField(objPC, jdoInheritedFieldCount + 0,
                                                 objPC.buildAgentUrl, str);
            return;
        }
        // A non-detached unmanaged object stops here; a detached one also has its slot-3 BitSet
        // marked at the field's absolute number.
        if (!objPC.jdoIsDetached())
            return;
        // mark the field as modified in the detached state
        ((java.util.BitSet) objPC.jdoDetachedState[3]).set(jdoInheritedFieldCount + 0);
    }

    /**
     * <p>
     * buildAgentUrl accessor for JDO.
     * </p>
     */
    private static java.lang.String jdoGetbuildAgentUrl(DistributedDirectoryPurgeConfiguration objPC) {
        // The state manager is consulted only for a managed object whose field is not yet loaded;
        // it gets the current value as the default.
        if (objPC.jdoFlags > 0 && objPC.jdoStateManager != null
            && !objPC.jdoStateManager.isLoaded(objPC, jdoInheritedFieldCount + 0))
            return objPC.jdoStateManager.getStringField(objPC,
                    jdoInheritedFieldCount + 0, objPC.buildAgentUrl);
        // the field must have been loaded when the object was detached
        if (objPC.jdoIsDetached()
            && !((java.util.BitSet) objPC.jdoDetachedState[2]).get(jdoInheritedFieldCount + 0))
            throw new javax.jdo.JDODetachedFieldAccessException(
                                                                "You have just attempted to access field \"buildAgentUrl\" yet this field was not detached when you detached the object. Either dont access this field, or detach the field when detaching the object.");
        // Reached when the object is unmanaged, the field is already loaded, or the object is
        // detached with the field's bit set in slot 2.
        return objPC.buildAgentUrl;
    }

    /**
     * <p>
     * directoryType accessor for JDO.
     * </p>
     */
    private static void jdoSetdirectoryType(DistributedDirectoryPurgeConfiguration objPC,
                                            java.lang.String str) {
        // Same branching as jdoSetbuildAgentUrl, with offset 1 instead of 0.
        if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null) {
            objPC.directoryType = str;
        } else {
            objPC.jdoStateManager.setStringField(objPC, jdoInheritedFieldCount + 1,
                                                 objPC.directoryType, str);
            return;
        }
        if (!objPC.jdoIsDetached())
            return;
        ((java.util.BitSet) objPC.jdoDetachedState[3]).set(jdoInheritedFieldCount + 1);
    }

    /**
     * <p>
     * directoryType accessor for JDO.
     * </p>
     */
    private static java.lang.String jdoGetdirectoryType(DistributedDirectoryPurgeConfiguration objPC) {
        // An unloaded directoryType on a managed object is supplied by the state manager.
        if (objPC.jdoFlags > 0 && objPC.jdoStateManager != null
            && !objPC.jdoStateManager.isLoaded(objPC, jdoInheritedFieldCount + 1))
            return objPC.jdoStateManager.getStringField(objPC,
                    jdoInheritedFieldCount + 1, objPC.directoryType);
        // Reading directoryType on a detached copy requires its bit in the slot-2 BitSet;
        // otherwise JDODetachedFieldAccessException is thrown.
        if (objPC.jdoIsDetached()
            && !((java.util.BitSet) objPC.jdoDetachedState[2]).get(jdoInheritedFieldCount + 1))
            throw new javax.jdo.JDODetachedFieldAccessException(
                                                                "You have just attempted to access field \"directoryType\" yet this field was not detached when you detached the object. Either dont access this field, or detach the field when detaching the object.");
        return objPC.directoryType;
    }
}
