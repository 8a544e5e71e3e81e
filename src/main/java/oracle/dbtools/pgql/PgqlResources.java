package oracle.dbtools.pgql;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Static access to the PGQL worksheet resource bundle through one shared instance.
 */
public class PgqlResources extends MessagesBase {

	// the resources bundle
	private static final String BUNDLE_NAME = "oracle.dbtools.pgql.PgqlResources"; //$NON-NLS-1$

	/**
	 * One instance, built when the class initialises, serves every static accessor below.
	 */
	private static final PgqlResources INSTANCE = new PgqlResources();

	private PgqlResources() {
		super(BUNDLE_NAME, PgqlResources.class.getClassLoader());
	}

	public static String getString(String key) {
		// The key names an entry of the PgqlResources bundle, for example "PGQLEditor.RunScript".
		return INSTANCE.getStringImpl(key);
	}
	/**
	 * Short alias for getString.
	 */
	public static String get(String key) {
		return getString(key);
	}
	public static String format(String key, Object...args) {
		return INSTANCE.formatImpl(key, args);
	}
}
