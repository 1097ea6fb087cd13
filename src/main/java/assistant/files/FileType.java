/*
 * Lists four file kinds; each predicate compares this constant by identity, and isNormalOrNew
 * accepts either FILE_TYPE_NORMAL or FILE_TYPE_NEW.
 */
package assistant.files;

public enum FileType {
	
	FILE_TYPE_NORMAL,
	FILE_TYPE_NEW,
	FILE_TYPE_PREFERENCES,
	FILE_TYPE_RULES;

	public boolean isNormalOrNew() {
		return this == FILE_TYPE_NORMAL || this == FILE_TYPE_NEW;
	}
	
	public boolean isNew() {
		return this == FILE_TYPE_NEW;
	}

	public boolean isNormal() {
		return this == FILE_TYPE_NORMAL;
	}

	public boolean isRules() {
		return this == FILE_TYPE_RULES;
	}
	
	public boolean isPreferences() {
		return this == FILE_TYPE_PREFERENCES;
	}

}
