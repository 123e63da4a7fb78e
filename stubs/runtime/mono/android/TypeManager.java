// Stand-in for the .NET for Android runtime's mono.android.TypeManager: records each peer activation (type, constructor signature, instance, arguments); creates no managed object.
package mono.android;

public class TypeManager
{
	public record Activation (java.lang.String type, java.lang.String signature, java.lang.Object instance, java.lang.Object[] args) {}

	public static final java.util.List<Activation> activations = java.util.Collections.synchronizedList (new java.util.ArrayList<> ());

	public static void Activate (java.lang.String type, java.lang.String signature, java.lang.Object instance, java.lang.Object[] args)
	{
		activations.add (new Activation (type, signature, instance, args));
	}
}
