/*
 * A dialog fragment for choosing a journey date and time, and whether that time is a departure or
 * an arrival. The arguments give the starting date and mode, and from them the fragment computes
 * limits from now to thirty days ahead, plus a minimum time of day for today. The day row and the
 * date picker move selectedDate within those limits, while onTimeChanged pulls the time picker
 * forward whenever today is shown and the chosen time is earlier than the minimum. Results reach
 * the hosting activity, which must implement JourneyDateTimePickerListener, through the notify
 * methods.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import app.device.Flags;
import app.res.LayoutResources;
import app.res.MessageSeverityResources;
import app.res.StringResources;
import app.res.ViewIds;

import com.lanraren.buschecker.adverts.TabBackgrounds;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequestJourneyTimeModes;
import com.lanraren.buschecker.helpers.TimeUtils;
import com.lanraren.ui.BaseFragment;

import java.util.Date;

public class JourneyDateTimePickerFragment extends BaseFragment implements TimePicker.OnTimeChangedListener {

  private static final String TAG = "n";
  /**
   * Public so listeners can read the chosen date and mode from the fragment passed to them.
   */
  public Date selectedDate;
  public DirectionsRequestJourneyTimeModes mode = DirectionsRequestJourneyTimeModes.DepartAfter;
  private JourneyDateTimePickerListener listener;
  /**
   * Millisecond bounds set by updateTimeLimits: minDate is the current time and maxDate is thirty
   * days ahead.
   */
  private long maxDate;
  private long minDate;
  /**
   * Earliest allowed hour and minute when today is selected; recomputed on every time change.
   */
  private int minHour;
  private int minMinute;
  /**
   * Set by updateDayDisplay; onTimeChanged clamps the time only while this is true.
   */
  private boolean isToday;
  private TextView dayTextView;
  private ImageButton dayForwardButton;
  private ImageButton dayBackButton;
  TimePicker timePicker;
  private Button doneButton;

  public JourneyDateTimePickerFragment() {
  }

  /**
   * Pushes selectedDate into the time picker, then refreshes the day row; needs the views found in
   * onCreateView.
   */
  final void syncTimePicker() {
    TimeUtils.setTimePickerValue(timePicker, selectedDate);
    updateDayDisplay();
  }

  /**
   * A missing bundle or a date of -1 fails at once. A missing mode leaves mode null, which later
   * selects the arrival tab because null is not DepartAfter, and it gets the zero offset.
   */
  private void readArguments() {
    Bundle args = getArguments();
    if (args == null) {
      throw new IllegalArgumentException("date and mode are required");
    }
    long timeMillis = args.getLong("date", -1);
    if (-1 == timeMillis) {
      throw new IllegalArgumentException("date is a required agument");
    }
    selectedDate = new Date(timeMillis);
    mode = (DirectionsRequestJourneyTimeModes)args.getSerializable("mode");
    updateTimeLimits();
  }

  /**
   * ArriveBy passes an offset of 10 to TimeUtils.timeOfDayAfter and every other mode passes 0, so
   * an arrive-by minimum is set further from now than a depart-after one.
   */
  final void updateTimeLimits() {
    minDate = TimeUtils.nowMillis();
    maxDate = TimeUtils.thirtyDaysAheadMillis();
    int offsetFrom = DirectionsRequestJourneyTimeModes.ArriveBy == mode ? 10 : 0;
    TimeUtils.TimeOfDay minTimeOfDay = TimeUtils.timeOfDayAfter(minDate, offsetFrom);
    minHour = minTimeOfDay.hour;
    minMinute = minTimeOfDay.minute;
  }
  
  /**
   * Hands the current date and the same limits to DatePickerFragment, which is shown under the
   * "datePicker" tag.
   */
  final void showDatePicker() {
    Bundle dateArgs = new Bundle();
    dateArgs.putLong("date", selectedDate.getTime());
    dateArgs.putLong("maxdate", maxDate);
    dateArgs.putLong("mindate", minDate);
    DatePickerFragment pickerFragment = new DatePickerFragment();
    pickerFragment.setArguments(dateArgs);
    pickerFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
  }

  /**
   * On today, the back button is disabled because earlier days fall before minDate, and the
   * current time is checked again against the minimum. On any other day, the forward button is
   * disabled only on the same day as maxDate. The local boolean hides the field, which is why
   * this.maxDate is used.
   */
  final void updateDayDisplay() {
    
    if (TimeUtils.isToday(selectedDate)) {
      dayTextView.setText(getString(StringResources.today));
      dayBackButton.setEnabled(false);
      dayForwardButton.setEnabled(true);
      isToday = true;
      onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute()); //force a constraint test if its changed to today's date just now
    } else {
      dayTextView.setText(TimeUtils.formatDayAndDate(selectedDate, getActivity()));
      dayBackButton.setEnabled(true);
      isToday = false;
      boolean maxDate = TimeUtils.isSameDay(selectedDate, this.maxDate);
      dayForwardButton.setEnabled(!maxDate);
    }

  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    return dialog;
  }

  /*
   * Enforce minimum time if today is set; if earlier, then increment to the minimum time 
   * @see android.widget.TimePicker.OnTimeChangedListener#onTimeChanged(android.widget.TimePicker, int, int)
   */
  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    // The limits are recomputed first so the minimum keeps up with the clock while the dialog
    // stays open. With a minimum of 14:30, a pick of 13:50 becomes 14:30, 14:10 becomes 14:30, and
    // 15:05 is left alone.
    if (isToday) {
      updateTimeLimits();
      if (hourOfDay < minHour) {
        view.setCurrentHour(minHour);
        view.setCurrentMinute(minMinute);
      } else if ((hourOfDay == minHour) && (minute < minMinute)) {
        view.setCurrentMinute(minMinute);
      }
    }
  }

  /**
   * Does nothing once onDetach has cleared the listener.
   */
  public void notifyDateTimeSet() {
    if (listener != null) {
      listener.onDateTimeSet(this);
    }
  }
  
  public void notifyDateTimeCancelled() {
    if (listener != null) {
      listener.onDateTimeCancelled(this);
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View viewRoot = inflater.inflate(LayoutResources.directions_request_date_time_picker_fragment, container, false);
    
    // Must run before setupTabs, which picks the starting tab from mode.
    readArguments();

    setupTabs(inflater, viewRoot, savedInstanceState);

    timePicker = (TimePicker)viewRoot.findViewById(ViewIds.timePicker1);
    timePicker.setOnTimeChangedListener(this);

    Button cancelButton = (Button)viewRoot.findViewById(ViewIds.dateTimeCancelButton);
    cancelButton.setOnClickListener(new DateClickListener(this));    

    doneButton = (Button)viewRoot.findViewById(ViewIds.dateTimeDoneButton);
    doneButton.setOnClickListener(new TimePickerDoneListener(this));

    Button nowButton = (Button)viewRoot.findViewById(ViewIds.dateTimeNowButton);
    nowButton.setOnClickListener(new NowClickListener(this));

    dayTextView = (TextView)viewRoot.findViewById(ViewIds.dayTextView);
    dayTextView.setOnClickListener(new RefreshClickListener(this));

    dayForwardButton = (ImageButton)viewRoot.findViewById(ViewIds.dayForwardButton);
    dayForwardButton.setOnClickListener(new DecreaseTimeClickListener(this));

    dayBackButton = (ImageButton)viewRoot.findViewById(ViewIds.dayBackButton);
    dayBackButton.setOnClickListener(new IncreaseTimeClickListener(this));

    // Runs last because updateDayDisplay needs the day views and onTimeChanged needs the time
    // picker.
    syncTimePicker();
    
    return viewRoot;
  }

  private void setupTabs(LayoutInflater inflater, View viewRoot, Bundle savedInstanceState) {
    TabHost tabs = (TabHost)viewRoot.findViewById(ViewIds.tabHost);
    tabs.setup();
    TabHost.TabSpec tab1Spec =
          tabs.newTabSpec("DepartureTab").setIndicator(createTabView(inflater, getString(StringResources.depart_at_tab))).setContent(ViewIds.tab1);
    TabHost.TabSpec tab2Spec = tabs.newTabSpec("ArrivalTab").setIndicator(createTabView(inflater, getString(StringResources.arrive_by_tab))).setContent(ViewIds.tab2);
    tabs.addTab(tab1Spec);
    tabs.addTab(tab2Spec);

    // DepartAfter opens the departure tab; any other mode, including null, opens the arrival tab.
    tabs.setCurrentTabByTag(DirectionsRequestJourneyTimeModes.DepartAfter != mode ? "ArrivalTab" : "DepartureTab");

    tabs.setOnTabChangedListener(new DepartureTabChangeListener(this));
  }

  private View createTabView(LayoutInflater inflater, String title) {
    View tabView = inflater.inflate(LayoutResources.fat_tab_layout, null);

    TextView textView = (TextView)tabView.findViewById(ViewIds.textView);
    textView.setText(title);

    textView.setBackgroundDrawable(TabBackgrounds.createTabBackground(getActivity(), getActivity().getResources().getColor(MessageSeverityResources.theme_primary_color)));

    return tabView;
  }

  /**
   * Builds the new selectedDate from the old one and the picked year, month and day, then
   * refreshes the day row, which checks the time again if the new day is today.
   */
  public void onDateSet(int year, int month, int day) {
    if (Flags.enabled)
      Log.i(TAG, "User set date to: " + day + "/" + month + "/" + year);

    selectedDate = TimeUtils.withDate(selectedDate, year, month, day);
    
    updateDayDisplay();
  }
  
  /**
   * Fails with a descriptive ClassCastException if the host activity does not implement the
   * listener interface.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (JourneyDateTimePickerListener)activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement JourneyDateTimePickerListener");
    }
  }

  public interface JourneyDateTimePickerListener {
    public void onDateTimeSet(JourneyDateTimePickerFragment dialog);
    public void onDateTimeCancelled(JourneyDateTimePickerFragment dialog);
  }

}
