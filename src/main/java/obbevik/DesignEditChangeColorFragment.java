/*
 * Fragment that forwards its create, view inflation and view setup callbacks to native methods
 * bound to its managed counterpart, which Android calls in the order onCreate, onCreateView,
 * onViewCreated. The static block binds the three methods before any instance is built. The
 * constructors then activate the managed peer only for this exact class, and the reference list
 * holds objects the runtime pins to this instance.
 */
package obbevik;

public class DesignEditChangeColorFragment
	extends calderen.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each line binds one native method, by name and JNI signature, to the handler named last.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DesignEditChangeColorFragment, Asura.android", DesignEditChangeColorFragment.class, __md_methods);
	}

	public DesignEditChangeColorFragment ()
	{
		super ();
		if (getClass () == DesignEditChangeColorFragment.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEditChangeColorFragment, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}

	public DesignEditChangeColorFragment (int layoutId)
	{
		super (layoutId);
		if (getClass () == DesignEditChangeColorFragment.class) {
			// The "System.Int32" signature matches the single layoutId argument in the object
			// array.
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEditChangeColorFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { layoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		// The view returned natively becomes the fragment's view. If it returns null, the fragment
		// has no view and onViewCreated is not called.
		return n_onCreateView (inflater, container, savedInstanceState);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle savedInstanceState)
	{
		n_onViewCreated (view, savedInstanceState);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle savedInstanceState);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily and appends on each call, duplicates included.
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
