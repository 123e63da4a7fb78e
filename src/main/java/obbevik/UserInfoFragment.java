/*
 * Forwards five fragment lifecycle callbacks to managed Mono code: create, create view, view
 * created, resume and destroy each call a matching native method, and onCreateView returns the
 * view the native side produces. The static block registers those methods when the class loads,
 * before any instance exists. The constructors attach a managed peer to each new object, and the
 * reference list keeps Java objects reachable for that peer.
 */
package obbevik;

public class UserInfoFragment
	extends calderen.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Five entries, one per native method below, each in the form name, JNI signature and
		// handler lookup separated by colons.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.UserInfoFragment, Asura.android", UserInfoFragment.class, __md_methods);
	}


	public UserInfoFragment ()
	{
		super ();
		// The class check keeps a subclass instance from activating a peer under this type's name.
		if (getClass () == UserInfoFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.UserInfoFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public UserInfoFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == UserInfoFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.UserInfoFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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


	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();


	public void onResume ()
	{
		// onResume and onDestroy take no arguments, so their native calls carry only the instance
		// itself.
		n_onResume ();
	}

	private native void n_onResume ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Every added object stays referenced until monodroidClearReferences empties the list.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
