/*
 * Java peer of the non-generic managed BaseAppCompatFragment, built on androidx Fragment. The
 * class registers itself once, at initialization. Both constructors finish the Java base first and
 * then activate the managed type, passing the layout id when one is given. refList is created
 * lazily, on the first added object.
 */
package calderen;

public class BaseAppCompatFragment
	extends androidx.fragment.app.Fragment
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.BaseAppCompatFragment, Asura.android", BaseAppCompatFragment.class, __md_methods);
	}


	public BaseAppCompatFragment ()
	{
		super ();
		if (getClass () == BaseAppCompatFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseAppCompatFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public BaseAppCompatFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseAppCompatFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseAppCompatFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
		// Clearing before any add does nothing, because the list is still null.
		if (refList != null)
			refList.clear ();
	}
}
