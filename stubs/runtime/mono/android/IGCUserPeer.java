// Stand-in for the .NET for Android runtime's mono.android.IGCUserPeer: the reference hooks each bridge class implements.
package mono.android;

public interface IGCUserPeer
{
	void monodroidAddReference (java.lang.Object obj);

	void monodroidClearReferences ();
}
