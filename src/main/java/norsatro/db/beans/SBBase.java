/*
 * Common state flags for the bean classes, stored and returned without further logic.
 */
package norsatro.db.beans;

public abstract class SBBase {
    boolean dirty = false;

    boolean dontSave = false;
    
    boolean toDelete = false;

        /**
         * Defaults to 'n', the value the operatiuni_casa queries filter on with deleted='n'.
         */
        char deleted = 'n';

    public boolean isDirty() {
	return dirty;
    }

    public void setDirty(boolean dirty) {
	this.dirty = dirty;
    }

    public boolean isDontSave() {
	return dontSave;
    }

    public void setDontSave(boolean dontSave) {
	this.dontSave = dontSave;
    }

    public boolean isToDelete() {
        return toDelete;
    }

    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
    }

	public char getDeleted() {
		return deleted;
	}

	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}
}
