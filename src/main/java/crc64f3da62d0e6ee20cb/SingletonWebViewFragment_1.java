/*
 * Java peer of the generic managed SingletonWebViewFragment`1 in the Activitys.Fragments
 * namespace, built on androidx Fragment. The static block registers the class with the runtime
 * before any instance is made. Each constructor builds the Fragment, then activates the managed
 * peer only when the instance is exactly this class. refList keeps objects reachable from the peer
 * until monodroidClearReferences empties it.
 */
package crc64f3da62d0e6ee20cb;

public class SingletonWebViewFragment_1
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.SingletonWebViewFragment`1, Asura.android", SingletonWebViewFragment_1.class, __md_methods);
	}


	public SingletonWebViewFragment_1 ()
	{
		super ();
		// Subclasses skip this step and activate their own managed type.
		if (getClass () == SingletonWebViewFragment_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.SingletonWebViewFragment`1, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public SingletonWebViewFragment_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SingletonWebViewFragment_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.SingletonWebViewFragment`1, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add and, once cleared, stays allocated but empty.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
