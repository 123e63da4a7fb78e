/*
 * Java peer of the managed BaseFragment`1 in the Activitys namespace, a different managed name
 * from the peer in package activities. It registers once, at class initialization. Each
 * constructor builds the Fragment and then activates the managed type. Objects added to refList
 * stay reachable until they are cleared.
 */
package calderen;

public class BaseFragment_1
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.BaseFragment`1, Asura.android", BaseFragment_1.class, __md_methods);
	}


	public BaseFragment_1 ()
	{
		super ();
		if (getClass () == BaseFragment_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseFragment`1, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public BaseFragment_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		// The Int32 signature matches the single layout id passed in the argument array.
		if (getClass () == BaseFragment_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseFragment`1, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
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
