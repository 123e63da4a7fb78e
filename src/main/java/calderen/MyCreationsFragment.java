/*
 * Ties a fragment to a paired managed object. The static block registers six lifecycle callbacks
 * under native names, and each constructor asks the runtime to activate the managed counterpart.
 * Each override then passes its arguments straight to the matching native method. No override
 * calls super, so base-class work in these callbacks happens only if the native handler does it.
 * The refList field keeps extra Java objects reachable until the runtime clears them.
 */
package calderen;

public class MyCreationsFragment
	extends BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry is a native name, a JNI signature and a handler getter,
		// separated by colons. The string must be assigned before register reads it in the next
		// statement.
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onHiddenChanged:(Z)V:GetOnHiddenChanged_ZHandler\n" +
			"n_onAttach:(Landroid/content/Context;)V:GetOnAttach_Landroid_content_Context_Handler\n" +
			"n_onDestroyView:()V:GetOnDestroyViewHandler\n" +
			"n_onConfigurationChanged:(Landroid/content/res/Configuration;)V:GetOnConfigurationChanged_Landroid_content_res_Configuration_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.MyCreationsFragment, Asura.android", MyCreationsFragment.class, __md_methods);
	}


	public MyCreationsFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// Only the exact class activates here, so a subclass can activate its own managed type
		// from its own constructor. The signature string lists one System.Int32, matching the
		// one-element array that boxes contentLayoutId.
		if (getClass () == MyCreationsFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.MyCreationsFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	public MyCreationsFragment ()
	{
		super ();
		if (getClass () == MyCreationsFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.MyCreationsFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		// The fragment uses the View returned by the native handler as its view, and that same
		// View is later passed to onViewCreated.
		return n_onCreateView (inflater, container, savedInstanceState);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle savedInstanceState)
	{
		n_onViewCreated (view, savedInstanceState);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle savedInstanceState);


	@Override
	public void onHiddenChanged (boolean hidden)
	{
		n_onHiddenChanged (hidden);
	}

	private native void n_onHiddenChanged (boolean hidden);


	@Override
	public void onAttach (android.content.Context context)
	{
		n_onAttach (context);
	}

	private native void n_onAttach (android.content.Context context);


	@Override
	public void onDestroyView ()
	{
		n_onDestroyView ();
	}

	private native void n_onDestroyView ();


	@Override
	public void onConfigurationChanged (android.content.res.Configuration newConfig)
	{
		n_onConfigurationChanged (newConfig);
	}

	private native void n_onConfigurationChanged (android.content.res.Configuration newConfig);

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
