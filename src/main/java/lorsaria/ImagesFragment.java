/*
 * Hosts a managed fragment on top of calderen.BaseFragment_1. The four lifecycle callbacks it
 * overrides run in the order onAttach, onCreateView, onViewCreated and later onDestroyView, and
 * each forwards its arguments to a native method implemented by the managed peer. Every other
 * callback stays with the base class.
 */
package lorsaria;

public class ImagesFragment
	extends calderen.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAttach:(Landroid/content/Context;)V:GetOnAttach_Landroid_content_Context_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onDestroyView:()V:GetOnDestroyViewHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.ImagePicker.ImagesFragment, Asura.android", ImagesFragment.class, __md_methods);
	}


	public ImagesFragment ()
	{
		super ();
		if (getClass () == ImagesFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.ImagesFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The layout id goes first to the base constructor and then to the managed constructor, which
	 * is chosen by the single Int32 entry in the type list.
	 */
	public ImagesFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ImagesFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.ImagesFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onAttach (android.content.Context context)
	{
		n_onAttach (context);
	}

	private native void n_onAttach (android.content.Context context);


	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		return n_onCreateView (inflater, container, savedInstanceState);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState);


	public void onViewCreated (android.view.View view, android.os.Bundle savedInstanceState)
	{
		n_onViewCreated (view, savedInstanceState);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle savedInstanceState);


	public void onDestroyView ()
	{
		// No Java-side work happens before or after the native call, so base-class teardown runs
		// only if the managed override invokes it.
		n_onDestroyView ();
	}

	private native void n_onDestroyView ();

	/**
	 * Backs monodroidAddReference; references kept here last past onDestroyView until
	 * monodroidClearReferences is called.
	 */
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
