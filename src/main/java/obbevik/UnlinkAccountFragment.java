/*
 * Connects an Android fragment's lifecycle to managed Mono code. The static block registers the
 * class and its native methods with the Mono runtime, and each constructor binds the new object to
 * its managed peer. The onCreate, onCreateView and onViewCreated methods pass their arguments
 * straight to native methods. The reference list keeps Java objects reachable for the peer until
 * the runtime clears it.
 */
package obbevik;

public class UnlinkAccountFragment
	extends calderen.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line gives a native method name, its JNI signature and the managed handler lookup,
		// joined by colons; the trailing empty string adds nothing.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.UnlinkAccountFragment, Asura.android", UnlinkAccountFragment.class, __md_methods);
	}


	public UnlinkAccountFragment ()
	{
		super ();
		// Activation runs only for this exact class, so an instance of a subclass skips it here.
		if (getClass () == UnlinkAccountFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.UnlinkAccountFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public UnlinkAccountFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == UnlinkAccountFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.UnlinkAccountFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		return n_onCreateView (inflater, group, bundle);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle);


	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, so a peer that never stores a reference allocates
		// no list.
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
