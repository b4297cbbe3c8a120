/*
 * Holds a repository-based purge configuration (a LocalRepository link, a flag for deleting
 * released snapshots and a model encoding) as a JDO persistence-capable object built on
 * AbstractPurgeConfiguration. The public getters and setters never touch the fields directly. They
 * call static jdoGet/jdoSet helpers, which either use the plain field or route the access through
 * the attached StateManager, and which guard reads on detached copies. The state manager moves
 * values in and out through jdoReplaceField, jdoProvideField and jdoCopyFields. These map an
 * absolute field number to a local field by subtracting the inherited field count, and pass other
 * numbers to the superclass. The static initializer registers field names, types and flags with
 * JDOImplHelper, so their order must match the switch cases.
 */
package org.apache.continuum.model.repository;

import java.io.Serializable;

import javax.jdo.spi.PersistenceCapable;

/**
 * RepositoryPurgeConfiguration: This will be used to store repository-based purge configurations.
 */
public class RepositoryPurgeConfiguration extends AbstractPurgeConfiguration implements Serializable,
    PersistenceCapable
{
    /**
     * Local field 2 in this class's numbering, stored as an object reference.
     */
    private LocalRepository repository;
    
    /**
     * Local field 0.
     */
    private boolean deleteReleasedSnapshots;
    
    /**
     * Local field 1.
     */
    private java.lang.String modelEncoding;
    
    /**
     * Defaults are written through the set helpers; jdoFlags is still zero during construction, so
     * both values are assigned to the fields directly.
     */
    public RepositoryPurgeConfiguration()
    {
        jdoSetdeleteReleasedSnapshots( this, false );
        jdoSetmodelEncoding( this, "UTF-8" );
    }
    
    /**
     * Reads go through the static get helpers, so an unloaded field is fetched from the state
     * manager, and a detached copy throws if this field was not detached with it.
     */
    public LocalRepository getRepository()
    {
        return jdoGetrepository( this );
    }
    
    public boolean isDeleteReleasedSnapshots()
    {
        return jdoGetdeleteReleasedSnapshots( this );
    }
    
    /**
     * With an active state manager the new value is reported to it rather than only assigned.
     */
    public void setDeleteReleasedSnapshots(boolean allowedToDelete)
    {
        jdoSetdeleteReleasedSnapshots( this, allowedToDelete );
    }

    public void setRepository(LocalRepository repository)
    {
        jdoSetrepository( this, repository );
    }

    public void setModelEncoding( String modelEncoding )
    {
        jdoSetmodelEncoding( this, modelEncoding );
    }

    public String getModelEncoding()
    {
        return jdoGetmodelEncoding( this );
    }
    
    // ------( jdo managed methods are here )------
    
    protected boolean jdoIsDetachedInternal() {
        // An object is detached only when it has no state manager but does carry a detached-state
        // array; a plain new instance has neither and counts as not detached.
        if (jdoStateManager == null) {
            if (jdoDetachedState == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Per-field metadata arrays indexed by local field number 0 to 2, in the same order as the
     * switch cases below.
     */
    private static final byte[] jdoFieldFlags;
    private static final java.lang.Class jdoPersistenceCapableSuperclass;
    private static final java.lang.Class[] jdoFieldTypes;
    private static final java.lang.String[] jdoFieldNames;
    /**
     * Managed-field count of the superclass chain; absolute field number equals this offset plus
     * the local index.
     */
    private static final int jdoInheritedFieldCount;
    
    /**
     * Flags are set to 1 only after the constructor runs, so the constructor's defaults were
     * assigned directly, while later reads on this instance consult the state manager.
     */
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm) {
        RepositoryPurgeConfiguration result = new RepositoryPurgeConfiguration();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        return result;}
    
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm, java.lang.Object o) {
        RepositoryPurgeConfiguration result = new RepositoryPurgeConfiguration();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        // The superclass fills the key fields from the object id, reached through the private
        // bridge method.
        result.super$jdoCopyKeyFieldsFromObjectId(o);
        return result;
    }
    
    public void jdoReplaceField(int fieldNumber) {
        if (jdoStateManager == null) {
            throw new IllegalStateException("state manager is null");
        }
        // If the superclass manages 4 fields, field number 6 gives 2 here and replaces repository,
        // while field number 3 gives -1 and is handled by super.
        switch (fieldNumber - jdoInheritedFieldCount) {
            case 0:
                deleteReleasedSnapshots = jdoStateManager.replacingBooleanField(this, fieldNumber);
                return;
            case 1:
                modelEncoding = jdoStateManager.replacingStringField(this, fieldNumber);
                return;
            case 2:
                repository = (LocalRepository) jdoStateManager.replacingObjectField(this, fieldNumber);
                return;
            default:
                super.jdoReplaceField(fieldNumber);
                return;
        }
    }
    
    /**
     * Pushes the current value of one field to the state manager, the opposite direction to
     * jdoReplaceField.
     */
    public void jdoProvideField(int fieldNumber) {
        if (jdoStateManager == null) {
            throw new IllegalStateException("state manager is null");
        }
        switch (fieldNumber - jdoInheritedFieldCount) {
            case 0:
                jdoStateManager.providedBooleanField(this, fieldNumber, deleteReleasedSnapshots);
                return;
            case 1:
                jdoStateManager.providedStringField(this, fieldNumber, modelEncoding);
                return;
            case 2:
                jdoStateManager.providedObjectField(this, fieldNumber, repository);
                return;
            default:
                super.jdoProvideField(fieldNumber);
                return;
        }
    }
    
    /**
     * Performs no checks of its own; jdoCopyFields validates the source object before calling it.
     */
    protected final void jdoCopyField(RepositoryPurgeConfiguration objPC, int fieldNumber) {
        switch (fieldNumber - jdoInheritedFieldCount) {
            case 0:
                deleteReleasedSnapshots = objPC.deleteReleasedSnapshots;
                return;
            case 1:
                modelEncoding = objPC.modelEncoding;
                return;
            case 2:
                repository = objPC.repository;
                return;
            default:
                super.jdoCopyField(objPC, fieldNumber);
                return;
        }
    }
    
    public void jdoCopyFields(java.lang.Object obj, int[] fieldNumbers) {
        if (jdoStateManager == null) {
            throw new IllegalStateException("state manager is null");
        }
        if (fieldNumbers == null) {
            throw new IllegalStateException("fieldNumbers is null");
        }
        if (!(obj instanceof RepositoryPurgeConfiguration)) {
            throw new IllegalArgumentException("object is not "
                + "org.apache.continuum.model.repository.RepositoryPurgeConfiguration");
        }
        RepositoryPurgeConfiguration me = (RepositoryPurgeConfiguration) obj;
        // Both objects must be managed by the same state manager, otherwise copying is refused.
        if (jdoStateManager != me.jdoStateManager) {
            throw new IllegalArgumentException("state manager unmatch");
        }
        // Copies from the last listed field number to the first; an empty array copies nothing.
        int i = fieldNumbers.length - 1;
        if (i >= 0) {
            do {
                jdoCopyField(me, fieldNumbers[i]);
            } while (--i >= 0);
        }
    }
    
    private static final java.lang.String[] initFieldNames() {
        return new java.lang.String[] {"deleteReleasedSnapshots", "modelEncoding", "repository"};
    }
    
    private static final java.lang.Class[] initFieldTypes() {
        return new java.lang.Class[] {java.lang.Boolean.TYPE, RepositoryPurgeConfiguration.___jdo$loadClass("java.lang.String"), RepositoryPurgeConfiguration.___jdo$loadClass("org.apache.continuum.model.repository.LocalRepository")};
    }
    
    private static final byte[] initFieldFlags() {
        // One flag byte per field, in the same order as the names and types.
        return new byte[] {21, 21, 21};
    }
    
    protected static int __jdoGetInheritedFieldCount() {
        return AbstractPurgeConfiguration.jdoGetManagedFieldCount();
    }
    
    protected static int jdoGetManagedFieldCount() {
        // Three local fields plus the inherited ones; a subclass would use this total as its own
        // offset.
        return 3 + AbstractPurgeConfiguration.jdoGetManagedFieldCount();
    }
    
    private static java.lang.Class initSuperclass() {
        return RepositoryPurgeConfiguration.___jdo$loadClass("org.apache.continuum.model.repository.AbstractPurgeConfiguration");
    }
    
    static {
        // The arrays and the inherited count must be set before registerClass, which also receives
        // a fresh instance that JDOImplHelper keeps for creating new instances.
        jdoFieldNames = initFieldNames();
        jdoFieldTypes = initFieldTypes();
        jdoFieldFlags = initFieldFlags();
        jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
        jdoPersistenceCapableSuperclass = initSuperclass();
        javax.jdo.spi.JDOImplHelper.registerClass(
        RepositoryPurgeConfiguration.___jdo$loadClass("org.apache.continuum.model.repository.RepositoryPurgeConfiguration"),
        jdoFieldNames,
        jdoFieldTypes,
        jdoFieldFlags,
        jdoPersistenceCapableSuperclass,
        new RepositoryPurgeConfiguration()
        );
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so a failure during static initialization
     * surfaces as a class-loading error.
     */
    public static java.lang.Class ___jdo$loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
    
    private static final long serialVersionUID = -6045411901141378686L;
    
    /**
     * Clearing the flags and the state manager leaves the clone unmanaged, so its accessors use
     * the plain fields.
     */
    private java.lang.Object jdoSuperClone() throws java.lang.CloneNotSupportedException {
        RepositoryPurgeConfiguration o = (RepositoryPurgeConfiguration) super.clone();
        o.jdoFlags = 0;
        o.jdoStateManager = null;
        return o;
    }
    
    private final void writeObject(java.io.ObjectOutputStream out)
        throws java.io.IOException {
        // Runs the superclass jdoPreSerialize hook first, then writes the fields with default
        // serialization.
        super.jdoPreSerialize();
        out.defaultWriteObject();
    }
    
    private static void jdoSetdeleteReleasedSnapshots(RepositoryPurgeConfiguration objPC, boolean val) {
        // Unmanaged or flag-zero case: the field is assigned directly.
        if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null) {
            objPC.deleteReleasedSnapshots = val;
            // If the object is detached, the field's bit is set in the BitSet at index 3 of the
            // detached state.
            if (objPC.jdoIsDetached() == false) {
                return;
            } else {
                ((java.util.BitSet) objPC.jdoDetachedState[3]).set(0 + jdoInheritedFieldCount);
                return;
            }
        }
        // Managed case: the state manager receives the old and new value and applies the change
        // itself.
        objPC.jdoStateManager.setBooleanField(objPC, 0 + jdoInheritedFieldCount, objPC.deleteReleasedSnapshots, val);
    }
    
    private static boolean jdoGetdeleteReleasedSnapshots(RepositoryPurgeConfiguration objPC) {
        // The state manager is asked only when the object is managed and the field is not yet
        // loaded; the current field value is passed along.
        if (objPC.jdoFlags > 0 && objPC.jdoStateManager != null && objPC.jdoStateManager.isLoaded(objPC, 0 + jdoInheritedFieldCount) == false) {
            return objPC.jdoStateManager.getBooleanField(objPC, 0 + jdoInheritedFieldCount, objPC.deleteReleasedSnapshots);
        }
        // A detached object may return the field only if its bit is set in the BitSet at index 2;
        // otherwise the access throws.
        if (objPC.jdoIsDetached() == false || ((java.util.BitSet) objPC.jdoDetachedState[2]).get(0 + jdoInheritedFieldCount)) {
            return objPC. deleteReleasedSnapshots;
        } else {
            throw new javax.jdo.JDODetachedFieldAccessException
            ("You have just attempted to access field \"deleteReleasedSnapshots\" "
            + "yet this field was not detached when you detached the object. "
            + "Either dont access this field, or detach the field when detaching the object.");
        }
    }
    
    /**
     * Same pattern as the deleteReleasedSnapshots setter, at local index 1.
     */
    private static void jdoSetmodelEncoding(RepositoryPurgeConfiguration objPC, java.lang.String val) {
        if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null) {
            objPC.modelEncoding = val;
            if (objPC.jdoIsDetached() == false) {
                return;
            } else {
                ((java.util.BitSet) objPC.jdoDetachedState[3]).set(1 + jdoInheritedFieldCount);
                return;
            }
        }
        objPC.jdoStateManager.setStringField(objPC, 1 + jdoInheritedFieldCount, objPC.modelEncoding, val);
    }
    
    /**
     * Same pattern as the deleteReleasedSnapshots getter, at local index 1.
     */
    private static java.lang.String jdoGetmodelEncoding(RepositoryPurgeConfiguration objPC) {
        if (objPC.jdoFlags > 0 && objPC.jdoStateManager != null && objPC.jdoStateManager.isLoaded(objPC, 1 + jdoInheritedFieldCount) == false) {
            return objPC.jdoStateManager.getStringField(objPC, 1 + jdoInheritedFieldCount, objPC.modelEncoding);
        }
        if (objPC.jdoIsDetached() == false || ((java.util.BitSet) objPC.jdoDetachedState[2]).get(1 + jdoInheritedFieldCount)) {
            return objPC. modelEncoding;
        } else {
            throw new javax.jdo.JDODetachedFieldAccessException
            ("You have just attempted to access field \"modelEncoding\" "
            + "yet this field was not detached when you detached the object. "
            + "Either dont access this field, or detach the field when detaching the object.");
        }
    }
    
    /**
     * Same pattern at local index 2; the reference is stored as given.
     */
    private static void jdoSetrepository(RepositoryPurgeConfiguration objPC, LocalRepository val) {
        if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null) {
            objPC.repository = val;
            if (objPC.jdoIsDetached() == false) {
                return;
            } else {
                ((java.util.BitSet) objPC.jdoDetachedState[3]).set(2 + jdoInheritedFieldCount);
                return;
            }
        }
        objPC.jdoStateManager.setObjectField(objPC, 2 + jdoInheritedFieldCount, objPC.repository, val);
    }
    
    /**
     * Same pattern at local index 2; the state manager's result is cast to LocalRepository.
     */
    private static LocalRepository jdoGetrepository(RepositoryPurgeConfiguration objPC) {
        if (objPC.jdoFlags > 0 && objPC.jdoStateManager != null && objPC.jdoStateManager.isLoaded(objPC, 2 + jdoInheritedFieldCount) == false) {
            return (LocalRepository) objPC.jdoStateManager.getObjectField(objPC, 2 + jdoInheritedFieldCount, objPC.repository);
        }
        if (objPC.jdoIsDetached() == false || ((java.util.BitSet) objPC.jdoDetachedState[2]).get(2 + jdoInheritedFieldCount)) {
            return objPC. repository;
        } else {
            throw new javax.jdo.JDODetachedFieldAccessException
            ("You have just attempted to access field \"repository\" "
            + "yet this field was not detached when you detached the object. "
            + "Either dont access this field, or detach the field when detaching the object.");
        }
    }
    
    /**
     * Bridge that lets jdoNewInstance invoke the superclass key-copy on the new instance.
     */
    private void super$jdoCopyKeyFieldsFromObjectId(java.lang.Object o) {
        super.jdoCopyKeyFieldsFromObjectId(o);
    }
    // ------( jdo managed methods end here )------
    
}
