/*
 * RecyclerView adapter whose item count, holder creation and binding all come from native methods
 * bound to its managed counterpart. RecyclerView asks getItemCount for the size and calls
 * onCreateViewHolder when it needs a new row of a given view type. It calls onBindViewHolder to
 * fill a row for a position from 0 to count minus 1, so with a count of 5 the positions run from 0
 * to 4.
 */
package obbevik;

public class DesignEditChangeColorPanelAdapter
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
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DesignEditChangeColorPanelAdapter, Asura.android", DesignEditChangeColorPanelAdapter.class, __md_methods);
	}

	/**
	 * Only a no-argument constructor exists, so activation passes an empty signature and an empty
	 * argument list.
	 */
	public DesignEditChangeColorPanelAdapter ()
	{
		super ();
		if (getClass () == DesignEditChangeColorPanelAdapter.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEditChangeColorPanelAdapter, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}

	@Override
	public int getItemCount ()
	{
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
	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup parent, int viewType)
	{
		return n_onCreateViewHolder (parent, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup parent, int viewType);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, and clearing keeps it for reuse.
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
