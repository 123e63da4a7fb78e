/*
 * Lets managed code set up the view of a fragment built on SingletonWebViewFragment_1. Only
 * onViewCreated is registered and forwarded. View creation and every other callback come from the
 * superclass. The constructors create the managed peer, optionally passing a layout id.
 */
package obbevik;

public class ConsumableDetailSubFragment
	extends crc64f3da62d0e6ee20cb.SingletonWebViewFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		// Registration binds the single onViewCreated entry to the managed type named in the first
		// argument.
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.ConsumableDetailSubFragment, Asura.android", ConsumableDetailSubFragment.class, __md_methods);
	}


	public ConsumableDetailSubFragment ()
	{
		super ();
		// The exact-class check keeps subclasses from being activated as this managed type.
		if (getClass () == ConsumableDetailSubFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.ConsumableDetailSubFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public ConsumableDetailSubFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ConsumableDetailSubFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.ConsumableDetailSubFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		// The view here is the one the superclass built, since this class does not override
		// onCreateView.
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
