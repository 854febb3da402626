/*
 * Lets the user pick a city from an alphabetized list and returns the choice to the caller. Cities
 * come from the bundled area.json, sorted by English name behind a placeholder first row, and feed
 * a sticky-header adapter that also handles taps. A Baidu location client runs from creation until
 * it reports a non-empty city, which then replaces the first row's label. Touches on the
 * alphabetic bar arrive as handler messages and jump the list through a letter-to-position map
 * built once after loading. A tap sets result 100 with the city name and, when known, the
 * coordinates, then finishes.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.model.City;
import com.evvenix.widget.QuickAlphabeticBar;
import com.evvenix.widget.stickylist.StickyListHeadersAdapter;
import com.evvenix.widget.stickylist.StickyListHeadersListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LocationCityActivity extends BaseActivity {
    /**
     * Indexed by the handler's message code, so code 0 is "A" and 25 is "Z"; the order must match
     * the 0..25 range checked there.
     */
    public static String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final String CURRENT_CITY = "当前城市";
    private ViewGroup container;
    private TextView letterHint;
    private Handler handler;
    private QuickAlphabeticBar alphabeticBar;
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private CityListAdapter adapter;
    private StickyListHeadersListView listView;
    private ArrayList<City> cities;
    /**
     * Filled by buildLetterIndex; keys are single uppercase letters and values are list positions.
     */
    private HashMap<String, Integer> letterPositions = new HashMap();
    private String address;
    private String city;
    /**
     * Latitude and longitude are written only by LocationReceiver and stay 0.0 until a fix
     * arrives, which onItemClick treats as no position.
     */
    private double latitude;
    private double longitude;

    public LocationCityActivity() {
        this.address = "";
        this.city = "";
        this.cities = new ArrayList();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initLocation();
        this.setContentView(R.layout.activity_location_city);
        ((TextView)this.findViewById(R.id.banner_title)).setText("选择城市");
        this.findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LocationCityActivity.this.finish();
            }
        });
        this.initViews();
    }

    /**
     * Builds the client on the application context, registers LocationReceiver for its results and
     * starts it; the options ask for GPS and the full ("all") address data, from which the
     * receiver reads the city.
     */
    private void initLocation() {
        this.locationClient = new LocationClient(this.getApplicationContext());
        this.locationListener = new LocationReceiver();
        this.locationClient.registerLocationListener(this.locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setProdName(this.getPackageName());
        option.setOpenGps(true);
        option.setPriority(2);
        option.setAddrType("all");
        option.disableCache(false);
        option.setScanSpan(0);
        this.locationClient.setLocOption(option);
        // Results go to LocationReceiver, which stops the client once it has a city; onDestroy
        // stops it again in any case.
        this.locationClient.start();
    }

    /**
     * The placeholder row is added before the parsed list and sorting touches only that list, so
     * it stays at index 0; its "#" English name keeps it out of the letter index. If reading or
     * parsing fails, the exception is printed and the list holds just that row.
     */
    private void loadCities() {
        try {
            this.cities.add(new City("0", "未知", "#"));
            ArrayList list = (ArrayList) JSON.parseArray(AppUtils.readAsset(this, "area.json"), City.class);
            if (list != null && list.size() > 0) {
                // Case-insensitive by English name, e.g. "beijing" sorts before "Chengdu".
                Collections.sort(list, new LocationCityActivity.CityNameComparator());
                this.cities.addAll(list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the handler must exist before it is handed to the bar, the cities must be
     * loaded before the adapter wraps the same list, and buildLetterIndex reads through the
     * adapter, so it runs after the adapter is created.
     */
    private void initViews() {
        this.alphabeticBar = (QuickAlphabeticBar)this.findViewById(R.id.location_fast_scroller);
        this.container = (ViewGroup)this.findViewById(R.id.location_container);
        this.letterHint = (TextView)this.findViewById(R.id.location_atoz);
        this.initHandler();
        this.alphabeticBar.setHandler(this.handler);
        this.alphabeticBar.setContainer(this.container);
        this.listView = (StickyListHeadersListView)this.findViewById(R.id.locationlist);
        this.loadCities();
        // The adapter keeps this same ArrayList, so the receiver's rename of row 0 shows up after
        // notifyDataSetChanged.
        this.adapter = new LocationCityActivity.CityListAdapter(this, this.cities);
        this.buildLetterIndex();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.adapter);
    }

    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    public void onDestroy() {
        // The field is nulled after stopping so the receiver's null check skips its own stop call.
        this.locationClient.stop();
        this.locationClient = null;
        super.onDestroy();
    }

    public void initHandler() {
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                if(msg.what == -1) {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if(msg.what >= 0 && msg.what < 26) {
                    if(LocationCityActivity.this.adapter == null) {
                        return;
                    }

                    // msg.what is the index of the touched letter
                    if(LocationCityActivity.this.letterPositions != null && LocationCityActivity.this.letterPositions.get(LocationCityActivity.LETTERS[msg.what]) != null) {
                        // For example code 2 looks up "C"; if some city starts with C the list
                        // jumps to its first row, and a letter with no city leaves the list where
                        // it is.
                        LocationCityActivity.this.listView.setSelection(((Integer) LocationCityActivity.this.letterPositions.get(LocationCityActivity.LETTERS[msg.what])).intValue());
                    }
                }

                super.handleMessage(msg);
            }
        };
    }

    // Maps each initial letter to the first list position that starts with it.
    public void buildLetterIndex() {
        // Cleared first so a rebuild drops letters from earlier data.
        if(this.letterPositions.size() > 0) {
            this.letterPositions.clear();
        }

        // The list is sorted, so the first hit per letter is its lowest position; e.g. rows #(0),
        // Anqing(1), Baoding(2), Beijing(3) give A→1 and B→2, and row 0 is skipped because '#'
        // lies outside A..Z.
        for(int i = 0; i < this.adapter.getCount(); ++i) {
            String name = this.adapter.getCity(i).getEnname();
            if(name != null && name.length() > 0) {
                String letter = name.substring(0, 1).toUpperCase();
                if((letter.charAt(0) <= 'Z' && letter.charAt(0) >= 'A') && !this.letterPositions.containsKey(letter)) {
                    this.letterPositions.put(letter, Integer.valueOf(i));
                }
            }
        }

    }

    /**
     * Copies coordinates, address and city into the activity; only a non-null, non-empty city
     * renames row 0, refreshes the list and stops the client, so a fix without a city leaves the
     * client running.
     */
    public class LocationReceiver implements BDLocationListener {
        public LocationReceiver() {
        }

        public void onReceiveLocation(BDLocation location) {
            if(location != null) {
                LocationCityActivity.this.latitude = location.getLatitude();
                LocationCityActivity.this.longitude = location.getLongitude();
                LocationCityActivity.this.address = location.getAddrStr();
                LocationCityActivity.this.city = location.getCity();
                Log.d("LocSDK3", "code:" + location.getLocType() + " city:" + LocationCityActivity.this.city);
                if(LocationCityActivity.this.city != null && !LocationCityActivity.this.city.equals("")) {
                    LocationCityActivity.this.cities.get(0).setName(LocationCityActivity.this.city);
                    LocationCityActivity.this.adapter.notifyDataSetChanged();
                    if(LocationCityActivity.this.locationClient != null) {
                        LocationCityActivity.this.locationClient.stop();
                    }
                }
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Serves the city rows and sticky headers and also handles row taps; headers group rows by the
     * first character of the English name, except row 0, whose header is a fixed text.
     */
    private class CityListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, SectionIndexer, StickyListHeadersAdapter {
        private LayoutInflater inflater;
        private ArrayList<City> cities;
        private ArrayList<String> sectionLetters;

        @Override
        public Object getItem(int position) {
            return this.getCity(position);
        }

        public CityListAdapter(Context context, ArrayList<City> cities) {
            this.inflater = LayoutInflater.from(context);
            this.cities = cities;
        }

        public int getCount() {
            return this.cities.size();
        }

        public City getCity(int position) {
            return this.cities.get(position);
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if(convertView == null) {
                holder = new ItemViewHolder();
                convertView = this.inflater.inflate(R.layout.location_item, parent, false);
                holder.label = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder)convertView.getTag();
            }

            holder.label.setText(this.cities.get(position).getName());
            return convertView;
        }

        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if(convertView == null) {
                holder = new HeaderViewHolder();
                convertView = this.inflater.inflate(R.layout.sticky_header, parent, false);
                holder.label = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder)convertView.getTag();
            }

            // Other rows show their uppercased initial, e.g. "beijing" gives "B"; row 0's text is
            // replaced below.
            String headerText = "" + this.cities.get(position).getEnname().charAt(0);
            if(position == 0) {
                headerText = "当前城市";
            }

            holder.label.setText(headerText.toUpperCase());
            return convertView;
        }

        /**
         * Rows that share a first character share an id and so one header; e.g. 'B' gives 66.
         */
        public long getHeaderId(int position) {
            return (long)this.cities.get(position).getEnname().charAt(0);
        }

        /**
         * Clamps section into the sectionLetters range, then scans for the first city whose
         * English name starts with that letter, returning 0 if none matches.
         */
        public int getPositionForSection(int section) {
            if(section >= this.sectionLetters.size()) {
                section = this.sectionLetters.size() - 1;
            } else if(section < 0) {
                section = 0;
            }

            char letter = ((String)this.sectionLetters.get(section)).charAt(0);

            for(int i = 0; i < this.cities.size(); ++i) {
                if(letter == this.cities.get(i).getEnname().charAt(0)) {
                    return i;
                }
            }

            return 0;
        }

        /**
         * Clamps position into 0..size-1 and returns the index of that row's initial in
         * sectionLetters, or -1 when it is not listed there.
         */
        public int getSectionForPosition(int position) {
            if(position >= this.cities.size()) {
                position = this.cities.size() - 1;
            } else if(position < 0) {
                position = 0;
            }

            return this.sectionLetters.indexOf("" + this.cities.get(position).getEnname().charAt(0));
        }

        public Object[] getSections() {
            return this.sectionLetters.toArray(new String[this.sectionLetters.size()]);
        }

        /**
         * The cities list here is the activity's own list, so clearing it empties both.
         */
        public void clear() {
            this.cities.clear();
            this.sectionLetters.clear();
        }

        /**
         * Returns the tapped row's label, so the placeholder row yields either its fixed text or
         * the located city; "gps" is added as "lat,lng", e.g. "30.5,114.3", only when both
         * coordinates are non-zero.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("city", this.getCity(position).getName());
            if(LocationCityActivity.this.latitude != 0.0D && LocationCityActivity.this.longitude != 0.0D) {
                intent.putExtra("gps", LocationCityActivity.this.latitude + "," + LocationCityActivity.this.longitude);
            }

            LocationCityActivity.this.setResult(100, intent);
            LocationCityActivity.this.finish();
        }

        class HeaderViewHolder {
            TextView label;

            HeaderViewHolder() {
            }
        }

        class ItemViewHolder {
            TextView label;

            ItemViewHolder() {
            }
        }
    }

    /**
     * Raw Comparator that casts both arguments to City, so it only suits lists of City; ordering
     * is by English name ignoring case.
     */
    public class CityNameComparator implements Comparator {
        public CityNameComparator() {
        }

        public int compare(Object arg0, Object arg1) {
            City user1 = (City)arg0;
            City user2 = (City)arg1;
            return this.compareCities(user1, user2);
        }

        public int compareCities(City city1, City city2) {
            return city1.getEnname().compareToIgnoreCase(city2.getEnname());
        }
    }
}
