package dalravex.vecard;

/**
 * Looks resource ids up by name through the generated R class of the given package, so the scanner
 * needs no Context for them.
 */
public final class ResourceIds {

	/**
	 * The value of R.type.name in packageName, or 0 when there is no such resource.
	 */
	public static int getIdentifier(String packageName, String defType, String name) {
		try {
			// For example, packageName "a.b" and defType "id" look up the class "a.b.R$id". Any
			// failure to find the class or field gives 0.
			return Class.forName(packageName + ".R$" + defType).getField(name).getInt(null);
		}
		catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same lookup under another name.
	 */
	public static int getResourceId(String packageName, String defType, String name) {
		return getIdentifier(packageName, defType, name);
	}
}
