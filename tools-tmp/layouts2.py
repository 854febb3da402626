H='<?xml version="1.0" encoding="utf-8"?>\n'
NS='xmlns:android="http://schemas.android.com/apk/res/android"'
def w(name, body):
    open(name+'.xml','w').write(H+body)
def tv(id_, text='', extra=''):
    t = f'\n            android:text="{text}"' if text else ''
    return f'''
        <TextView
            android:id="@+id/{id_}"
            android:layout_width="match_parent"
            android:layout_height="wrap_content"
            android:padding="8dp"{t}
            android:textColor="?attr/t_3"{extra} />
'''
def ll(id_):
    return f'''
        <LinearLayout
            android:id="@+id/{id_}"
            android:layout_width="match_parent"
            android:layout_height="wrap_content"
            android:orientation="vertical" />
'''
def btn(id_, text):
    return f'''
        <Button
            android:id="@+id/{id_}"
            android:layout_width="match_parent"
            android:layout_height="wrap_content"
            android:text="{text}" />
'''
def scroll(inner, sid=''):
    idattr = f'\n    android:id="@+id/{sid}"' if sid else ''
    return f'''<ScrollView {NS}{idattr}
    android:layout_width="match_parent"
    android:layout_height="match_parent"
    android:background="?attr/b_2">

    <LinearLayout
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        android:orientation="vertical">
{inner}    </LinearLayout>
</ScrollView>
'''
w('guide_talent', scroll(
    btn('guide_talent','新建技能方案') + tv('','推荐方案').replace('\n            android:id="@+id/"','')
    + ll('guide_recommend_talent') + tv('','我的方案').replace('\n            android:id="@+id/"','')
    + ll('guide_my_talent') + tv('empty_my_talent','暂无保存的方案') + '''
        <View
            android:id="@+id/line_empty_my_talent"
            android:layout_width="match_parent"
            android:layout_height="1dp"
            android:background="?attr/l_2" />

        <RelativeLayout
            android:id="@+id/nullcontent_layout"
            android:layout_width="match_parent"
            android:layout_height="wrap_content"
            android:visibility="gone" />
''' + ll('guide_recommend_equip'), 'scrollview'))
w('item_talent', f'''<TextView {NS}
    android:id="@+id/talent_tv"
    android:layout_width="match_parent"
    android:layout_height="wrap_content"
    android:padding="12dp"
    android:textColor="?attr/t_3" />
''')
w('guide_equip', scroll(
    btn('guide_equip','装备列表') + btn('guide_my_equip','我的收藏')
    + tv('','推荐方案').replace('\n            android:id="@+id/"','') + ll('guide_recommend_equip')
    + tv('guide_tips','暂无推荐方案') + tv('','我的方案').replace('\n            android:id="@+id/"','')
    + ll('custom_equip_ll') + tv('line_my_plan','暂无自定义方案') + btn('add_custom_equip','新建装备方案')))
def attr(id_, label):
    return f'''
        <LinearLayout
            android:id="@+id/{id_}"
            android:layout_width="match_parent"
            android:layout_height="wrap_content"
            android:orientation="horizontal"
            android:padding="4dp">

            <TextView
                android:layout_width="60dp"
                android:layout_height="wrap_content"
                android:text="{label}"
                android:textColor="?attr/t_4" />
        </LinearLayout>
'''
w('guide_intro', scroll(
    tv('intro_cszy_title') + tv('intro_cszy_desc') + '''
        <LinearLayout
            android:id="@+id/intro_zzzy_layout"
            android:layout_width="match_parent"
            android:layout_height="wrap_content"
            android:orientation="vertical">

            <TextView
                android:id="@+id/intro_zzzy_title"
                android:layout_width="match_parent"
                android:layout_height="wrap_content"
                android:padding="8dp"
                android:textColor="?attr/t_3" />

            <TextView
                android:id="@+id/intro_zzzy_desc"
                android:layout_width="match_parent"
                android:layout_height="wrap_content"
                android:padding="8dp"
                android:textColor="?attr/t_3" />
        </LinearLayout>
''' + attr('attr_layout_attack','攻击') + attr('attr_layout_defence','防御') + attr('attr_layout_speed','速度')
    + attr('attr_layout_distance','距离') + attr('attr_layout_difficult','难度') + attr('attr_layout_upgrade','练级')
    + attr('attr_layout_pk','PK') + tv('intro_zy_wake') + tv('intro_zy_wake2') + tv('intro_zybg_title') + tv('intro_background')))
