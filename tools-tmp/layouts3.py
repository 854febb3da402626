exec(open('/work/wt8/tools-tmp/layouts1.py').read().split("def w(name")[0])
def w(name, body):
    open(name+'.xml','w').write(H+body)
B0 = BANNER % ''
w('activity_instance_list_dnf', f'''<LinearLayout {NS}
    android:layout_width="match_parent"
    android:layout_height="match_parent"
    android:background="?attr/b_2"
    android:orientation="vertical">

{B0}
    <ListView
        android:id="@+id/instancelist"
        android:layout_width="match_parent"
        android:layout_height="match_parent" />
</LinearLayout>
''')
w('instance_item', f'''<LinearLayout {NS}
    android:layout_width="match_parent"
    android:layout_height="wrap_content"
    android:orientation="vertical">

    <LinearLayout
        android:id="@+id/instance_layout"
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        android:gravity="center_vertical"
        android:orientation="horizontal"
        android:padding="8dp">

        <ImageView
            android:id="@+id/instance_img"
            android:layout_width="48dp"
            android:layout_height="48dp"
            android:src="@drawable/default_img" />

        <TextView
            android:id="@+id/instance_name"
            android:layout_width="0dp"
            android:layout_height="wrap_content"
            android:layout_weight="1"
            android:paddingLeft="8dp"
            android:textColor="?attr/t_3" />

        <TextView
            android:id="@+id/enter_lvl"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:textColor="?attr/t_4" />
    </LinearLayout>

    <View
        android:id="@+id/line"
        android:layout_width="match_parent"
        android:layout_height="1dp"
        android:background="?attr/l_2" />

    <com.evvenix.game.widget.GameGridView
        android:id="@+id/instance_grid"
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        android:numColumns="3" />
</LinearLayout>
''')
w('instance_grid_item', f'''<LinearLayout {NS}
    android:id="@+id/instance_subitem_layout"
    android:layout_width="match_parent"
    android:layout_height="wrap_content"
    android:gravity="center"
    android:orientation="horizontal"
    android:padding="8dp">

    <TextView
        android:id="@+id/instance_subitem_name"
        android:layout_width="wrap_content"
        android:layout_height="wrap_content"
        android:textColor="?attr/t_3" />

    <TextView
        android:id="@+id/instance_subitem_tag"
        android:layout_width="wrap_content"
        android:layout_height="wrap_content"
        android:text="团"
        android:textColor="?attr/t_7"
        android:visibility="gone" />
</LinearLayout>
''')
w('activity_album_intro', f'''<LinearLayout {NS}
    android:layout_width="match_parent"
    android:layout_height="match_parent"
    android:orientation="vertical">

{B0}
    <FrameLayout
        android:layout_width="match_parent"
        android:layout_height="match_parent">

        <ViewAnimator
            android:id="@+id/load_animator"
            android:layout_width="match_parent"
            android:layout_height="match_parent">

            <WebView
                android:id="@+id/instance_intro_webview"
                android:layout_width="match_parent"
                android:layout_height="match_parent" />

            <ProgressBar
                android:layout_width="wrap_content"
                android:layout_height="wrap_content"
                android:layout_gravity="center" />
        </ViewAnimator>

        <View
            android:id="@+id/mask"
            android:layout_width="match_parent"
            android:layout_height="match_parent"
            android:background="?attr/b_2" />
    </FrameLayout>
</LinearLayout>
''')
MENU = '''
    <HorizontalScrollView
        android:id="@+id/horizonMenu"
        android:layout_width="match_parent"
        android:layout_height="40dp"
        android:scrollbars="none">

        <LinearLayout
            android:id="@+id/linearLayoutMenu"
            android:layout_width="wrap_content"
            android:layout_height="match_parent"
            android:orientation="horizontal" />
    </HorizontalScrollView>
'''
PAGER = '''
    <android.support.v4.view.ViewPager
        android:id="@+id/vPager"
        android:layout_width="match_parent"
        android:layout_height="0dp"
        android:layout_weight="1" />
'''
w('view_pager_with_back', f'''<LinearLayout {NS}
    android:layout_width="match_parent"
    android:layout_height="match_parent"
    android:background="?attr/b_2"
    android:orientation="vertical">

{B0}{MENU}{PAGER}</LinearLayout>
''')
FILTER = '''
        <Button
            android:id="@+id/filiter_btn"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:background="@drawable/filter_normal"
            android:text="筛选" />
'''
w('activity_instance_detail', f'''<LinearLayout {NS}
    android:layout_width="match_parent"
    android:layout_height="match_parent"
    android:background="?attr/b_2"
    android:orientation="vertical">

{BANNER % FILTER}{MENU}
    <LinearLayout
        android:id="@+id/ll_filter"
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        android:orientation="vertical"
        android:visibility="gone">

        <GridView
            android:id="@+id/grid_filiter"
            android:layout_width="match_parent"
            android:layout_height="wrap_content"
            android:numColumns="4" />
    </LinearLayout>
{PAGER}</LinearLayout>
''')
w('filitercell', f'''<LinearLayout {NS}
    android:layout_width="match_parent"
    android:layout_height="wrap_content"
    android:padding="4dp">

    <Button
        android:id="@+id/btn"
        android:layout_width="match_parent"
        android:layout_height="wrap_content" />
</LinearLayout>
''')
