/*
 * Java peer of the managed BaseAppCompatActivity`1, a .NET generic type of one parameter, built on
 * AppCompatActivity. The class registers itself with the runtime when it initializes. Each
 * constructor calls the base constructor, then activates the managed type. The refList methods
 * hold objects for this peer and release them.
 */
package calderen;

public class BaseAppCompatActivity_1
	extends androidx.appcompat.app.AppCompatActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.BaseAppCompatActivity`1, Asura.android", BaseAppCompatActivity_1.class, __md_methods);
	}


	public BaseAppCompatActivity_1 ()
	{
		super ();
		if (getClass () == BaseAppCompatActivity_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseAppCompatActivity`1, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public BaseAppCompatActivity_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		// The signature names one Int32, so the managed constructor that takes the layout id is
		// the one chosen.
		if (getClass () == BaseAppCompatActivity_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseAppCompatActivity`1, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
