H='<?xml version="1.0" encoding="utf-8"?>\n'
NS='xmlns:android="http://schemas.android.com/apk/res/android"'
BANNER='''    <LinearLayout
        android:layout_width="match_parent"
        android:layout_height="48dp"
        android:background="?attr/banner_bg"
        android:gravity="center_vertical"
        android:orientation="horizontal">

        <Button
            android:id="@+id/banner_back"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:text="返回" />

        <TextView
            android:id="@+id/banner_title"
            android:layout_width="0dp"
            android:layout_height="wrap_content"
            android:layout_weight="1"
            android:textColor="?attr/title_text_color"
            android:textSize="18sp" />
%s    </LinearLayout>
'''
CHOOSE='''
        <Button
            android:id="@+id/role_choose_button"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:text="切换职业" />
'''
def w(name, body):
    open(name+'.xml','w').write(H+body)
B0 = BANNER % ''
BC = BANNER % CHOOSE
w('activity_role_choose', f'''<LinearLayout {NS}
    android:layout_width="match_parent"
    android:layout_height="match_parent"
    android:background="?attr/b_2"
    android:orientation="vertical">

{B0}
    <ExpandableListView
        android:id="@+id/list"
        android:layout_width="match_parent"
        android:layout_height="match_parent" />
</LinearLayout>
''')
w('buddy_listview_group_item', f'''<FrameLayout {NS}
    android:layout_width="match_parent"
    android:layout_height="wrap_content">

    <ImageView
        android:id="@+id/buddy_listview_group_image"
        android:layout_width="match_parent"
        android:layout_height="60dp"
        android:scaleType="fitXY" />

    <ImageView
        android:id="@+id/lucky_badge"
        android:layout_width="wrap_content"
        android:layout_height="wrap_content"
        android:layout_gravity="right"
        android:src="@drawable/lucky_badge" />
</FrameLayout>
''')
w('buddy_listview_child_item', f'''<com.evvenix.game.widget.GameGridView {NS}
    android:id="@+id/rolegrid"
    android:layout_width="match_parent"
    android:layout_height="wrap_content"
    android:numColumns="4" />
''')
w('rolecell', f'''<FrameLayout {NS}
    android:layout_width="match_parent"
    android:layout_height="wrap_content">

    <LinearLayout
        android:id="@+id/ll"
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        android:gravity="center_horizontal"
        android:orientation="vertical"
        android:padding="4dp">

        <ImageView
            android:id="@+id/role_iv"
            android:layout_width="48dp"
            android:layout_height="48dp" />

        <TextView
            android:id="@+id/role_name"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:textColor="?attr/t_3" />
    </LinearLayout>

    <ImageView
        android:id="@+id/lucky_badge"
        android:layout_width="wrap_content"
        android:layout_height="wrap_content"
        android:layout_gravity="right"
        android:src="@drawable/lucky_badge" />
</FrameLayout>
''')
def tab(i, id_, text):
    return f'''
        <TextView
            android:id="@+id/{id_}"
            android:layout_width="0dp"
            android:layout_height="match_parent"
            android:layout_weight="1"
            android:gravity="center"
            android:text="{text}"
            android:textColor="?attr/t_3" />

        <View
            android:id="@+id/div_tab_{i}"
            android:layout_width="1dp"
            android:layout_height="match_parent" />
'''
TABS = tab(1,'tab_info','攻略')+tab(2,'tab_talent','技能')+tab(3,'tab_equipment','装备')+tab(4,'tab_intro','介绍')
w('activity_role_guide', f'''<LinearLayout {NS}
    android:id="@+id/root_rl"
    android:layout_width="match_parent"
    android:layout_height="match_parent"
    android:orientation="vertical">

{BC}
    <LinearLayout
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        android:orientation="horizontal"
        android:padding="8dp">

        <ImageView
            android:id="@+id/role_img"
            android:layout_width="64dp"
            android:layout_height="64dp" />

        <LinearLayout
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:orientation="vertical">

            <TextView
                android:id="@+id/role_name"
                android:layout_width="wrap_content"
                android:layout_height="wrap_content" />

            <TextView
                android:id="@+id/role_type"
                android:layout_width="wrap_content"
                android:layout_height="wrap_content" />

            <TextView
                android:id="@+id/role_armor"
                android:layout_width="wrap_content"
                android:layout_height="wrap_content" />

            <TextView
                android:id="@+id/role_weapon"
                android:layout_width="wrap_content"
                android:layout_height="wrap_content" />
        </LinearLayout>
    </LinearLayout>

    <LinearLayout
        android:layout_width="match_parent"
        android:layout_height="40dp"
        android:orientation="horizontal">
{TABS}    </LinearLayout>

    <android.support.v4.view.ViewPager
        android:id="@+id/view_pager"
        android:layout_width="match_parent"
        android:layout_height="0dp"
        android:layout_weight="1" />
</LinearLayout>
''')
