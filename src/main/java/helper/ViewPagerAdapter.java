/*
 * Feeds a ViewPager one page per ChildDetails entry, showing that entry's message, its stamp's
 * clock time, weekday and date, and a label of Today, Yesterday or "N days ago". instantiateItem
 * inflates the item layout and fills it from the entry at the page index. It adds the view to the
 * container and returns that view as the page's key. isViewFromObject and destroyItem both depend
 * on the key being that view. The adapter keeps the caller's list and reads it on every call.
 */
package helper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.lanrinia.world.lsedit.R;
import com.lanrinia.world.lsedit.StudentDetailsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import model.ChildDetails;

public class ViewPagerAdapter extends PagerAdapter {


    int position=3;
    Context context;
    LayoutInflater inflater;
    /**
     * The caller's own list, assigned as passed in; adding or removing entries changes what
     * getCount and instantiateItem see, and the pager picks that up after notifyDataSetChanged.
     */
    ArrayList<ChildDetails> notificationarrayList ;


    public ViewPagerAdapter(StudentDetailsActivity context, ArrayList<ChildDetails> notificationarrayList) {
        this.context = context;
        this.notificationarrayList = notificationarrayList;
        this.notifyDataSetChanged();
        notificationarrayList.clone();
    }

    @Override
    public int getCount() {
        // One page per entry; an empty list gives zero pages, so instantiateItem is then never
        // asked for one.
        return notificationarrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the inflated view itself, so a page matches its key by identity; the cast
        // needs the item layout's root to be a LinearLayout or it throws ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated unattached, with attachToRoot false; both return paths then add it to the
        // container by hand, which the pager needs to show the page.
        View itemView = inflater.inflate(R.layout.item, container, false);
        BusAppTextView notifText= (BusAppTextView) itemView.findViewById(R.id.notif_data);
        BusAppTextView notifTextTime= (BusAppTextView) itemView.findViewById(R.id.notif_date);
        BusAppTextView notifTextDate= (BusAppTextView) itemView.findViewById(R.id.notif_day);
        BusAppTextView txtNotify= (BusAppTextView)itemView.findViewById(R.id.today);
        RelativeLayout rel_status = (RelativeLayout)itemView.findViewById(R.id.rel_status);

        notifText.setText(notificationarrayList.get(position).getN_msg());

        if(notificationarrayList.get(position).getN_trip_type().equals("pickup"))
        {
            if(notificationarrayList.get(position).getN_trip_type().equals("pickup"))
            {
                rel_status.setBackgroundResource(R.drawable.lastnotification_curved);
            }
        }
        else {
            rel_status.setBackgroundResource(R.drawable.lastnotification_curved);
        }

        // equals is called on the message and, above, on the trip type, so both must be non-null
        // for every entry shown, or this throws.
        if(notificationarrayList.get(position).getN_msg().equals("")){
            notifText.setText("There is no Last Notifications");
        }

        if(notificationarrayList.size()==0){
            notifText.setText("There is no Last Notifications");
        }

        //for gmt time
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The stamp must match yyyy-MM-dd HH:mm:ss and is read as GMT, so the parsed Date is an
        // absolute instant for the formatters below.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date gmt = null;
        try {
            gmt = df.parse(notificationarrayList.get(position).getN_time_stamp());
        } catch (ParseException e) {
            e.printStackTrace();
            // A stamp that does not parse leaves the page with its message and no time or day.
            container.addView(itemView);
            return itemView;
        }
        // Changing df's zone affects only this log line; sdf, sdf1 and sdf2 use the device's
        // default zone, so a stamp of 08:30:00 shows 08:30 on a GMT device and 12:30 on a GMT+4
        // one.
        df.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        Log.d("result",df.format(gmt));


        String days ;
        // Full weekday name in the device's default locale and zone.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");


         days=sdf.format(gmt);


        // 12-hour clock with an am/pm marker, so 14:05 local time shows as 02:05 plus the
        // afternoon marker; Locale.UK sets the marker's wording whatever the device language.
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a", Locale.UK);
        notifTextTime.setText(sdf1.format(gmt));

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
        notifTextDate.setText(days+", "+sdf2.format(gmt));

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(gmt.getTime()) ;

        Calendar today = Calendar.getInstance();

        // Whole local days between the stamp and today; a stamp on the 9th viewed on the 12th reads
        // "3 days ago", also across a month's end.
        long dayDiff = (today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET)) / 86400000L
                - (cal2.getTimeInMillis() + cal2.get(Calendar.ZONE_OFFSET) + cal2.get(Calendar.DST_OFFSET)) / 86400000L;
        String daysago = String.valueOf(dayDiff);
        // Counts other than 0 and 1 use the "N days ago" form, including a negative count when the
        // stamp is later than today.
        if(dayDiff == 0){
            txtNotify.setText("Today");
        }else if(dayDiff == 1){
            txtNotify.setText("Yesterday");
        }else {
            txtNotify.setText(daysago+" days ago");
        }

        // This is what puts the page on screen; destroyItem later removes this same view.
        container.addView(itemView);

        return itemView;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
