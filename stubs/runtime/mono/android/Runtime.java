// Stand-in for the .NET for Android runtime's mono.android.Runtime: records each registered managed type with its Java class and method list; binds no native method.
package mono.android;

public class Runtime
{
	public record Registration (java.lang.Class<?> type, java.lang.String methods) {}

	/** Managed type name → the Java class and method list registered for it. */
	public static final java.util.Map<java.lang.String, Registration> registrations = new java.util.concurrent.ConcurrentHashMap<> ();

	public static void register (java.lang.String managedType, java.lang.Class<?> type, java.lang.String methods)
	{
		registrations.put (managedType, new Registration (type, methods));
	}
}
