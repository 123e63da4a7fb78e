/*
 * Supplies a RecyclerView with its item count, new view holders and bound contents by delegating
 * all three adapter calls to a managed .NET adapter. The static initializer registers these three
 * bindings, and the constructor activates the managed peer. RecyclerView asks for the count,
 * creates holders for each view type, then binds positions, and each of those requests crosses
 * over to native code.
 */
package talmerix;

public class TextTransformTypeAdapter
	extends androidx.recyclerview.widget.RecyclerView.Adapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"n_onBindViewHolder:(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V:GetOnBindViewHolder_Landroidx_recyclerview_widget_RecyclerView_ViewHolder_IHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DesignEdit.TextTransformTypeAdapter, Asura.android", TextTransformTypeAdapter.class, __md_methods);
	}


	public TextTransformTypeAdapter ()
	{
		super ();
		if (getClass () == TextTransformTypeAdapter.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEdit.TextTransformTypeAdapter, Asura.android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public int getItemCount ()
	{
		// The count comes entirely from native code; this class keeps no list of items.
		return n_getItemCount ();
	}

	private native int n_getItemCount ();


	@Override
	public void onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		n_onBindViewHolder (holder, position);
	}

	private native void n_onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position);


	@Override
	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup group, int viewType)
	{
		// The viewType argument is passed through as given, so any mapping from type to layout
		// lives on the managed side.
		return n_onCreateViewHolder (group, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup group, int viewType);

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
