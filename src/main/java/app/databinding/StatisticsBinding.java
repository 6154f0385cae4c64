/*
 * Binds the fragment_statistics layout, a FrameLayout root holding a chart with its legend, period
 * navigation and tabs, an object-selection button, loading indicators, an unavailable-statistics
 * panel, a summary list and an update time. inflate builds the tree and bind fetches the children
 * by ID in field order; all but headerLine are required, and the first required ID that is absent
 * aborts construction with a NullPointerException naming it. headerLine may reach the constructor
 * as null, so it is the one field callers must test before use.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velretec.mygrenton.R;
import com.patrykandpatrick.vico.views.chart.ComposedChartView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StatisticsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every field is final and set once in the constructor, and the class exposes no setters, so
   * these references stay fixed for the binding's lifetime.
   */
  @NonNull
  public final ComposedChartView chart;

  @NonNull
  public final RecyclerView chartLegend;

  @NonNull
  public final LinearLayout coveringLoading;

  /**
   * The only nullable field; every other field is non-null once the instance exists.
   */
  @Nullable
  public final View headerLine;

  @NonNull
  public final ImageView nextPeriod;

  @NonNull
  public final TextView period;

  @NonNull
  public final TabLayout periodTabs;

  @NonNull
  public final CardView periodTabsCard;

  @NonNull
  public final ImageView previousPeriod;

  @NonNull
  public final LinearLayout selectObjectsBtn;

  @NonNull
  public final TextView selectObjectsBtnLabel;

  @NonNull
  public final ProgressBar smallLoading;

  @NonNull
  public final TextView statisticsUnavailableBody;

  @NonNull
  public final Button statisticsUnavailableBtn;

  @NonNull
  public final LinearLayout statisticsUnavailableContainer;

  @NonNull
  public final TextView statisticsUnavailableHeader;

  @NonNull
  public final RecyclerView summary;

  @NonNull
  public final TextView updatedTime;

  /**
   * Private, so instances exist only after bind has found all seventeen required children;
   * headerLine is the sole argument that may be null.
   */
  private StatisticsBinding(@NonNull FrameLayout rootView, @NonNull ComposedChartView chart,
      @NonNull RecyclerView chartLegend, @NonNull LinearLayout coveringLoading,
      @Nullable View headerLine, @NonNull ImageView nextPeriod, @NonNull TextView period,
      @NonNull TabLayout periodTabs, @NonNull CardView periodTabsCard,
      @NonNull ImageView previousPeriod, @NonNull LinearLayout selectObjectsBtn,
      @NonNull TextView selectObjectsBtnLabel, @NonNull ProgressBar smallLoading,
      @NonNull TextView statisticsUnavailableBody, @NonNull Button statisticsUnavailableBtn,
      @NonNull LinearLayout statisticsUnavailableContainer,
      @NonNull TextView statisticsUnavailableHeader, @NonNull RecyclerView summary,
      @NonNull TextView updatedTime) {
    this.rootView = rootView;
    this.chart = chart;
    this.chartLegend = chartLegend;
    this.coveringLoading = coveringLoading;
    this.headerLine = headerLine;
    this.nextPeriod = nextPeriod;
    this.period = period;
    this.periodTabs = periodTabs;
    this.periodTabsCard = periodTabsCard;
    this.previousPeriod = previousPeriod;
    this.selectObjectsBtn = selectObjectsBtn;
    this.selectObjectsBtnLabel = selectObjectsBtnLabel;
    this.smallLoading = smallLoading;
    this.statisticsUnavailableBody = statisticsUnavailableBody;
    this.statisticsUnavailableBtn = statisticsUnavailableBtn;
    this.statisticsUnavailableContainer = statisticsUnavailableContainer;
    this.statisticsUnavailableHeader = statisticsUnavailableHeader;
    this.summary = summary;
    this.updatedTime = updatedTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only a three-argument form exists; callers pass a parent or null, plus whether to attach.
   */
  @NonNull
  public static StatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the FrameLayout root; when attachToParent is true,
    // parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.fragment_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup that returns null breaks out of this block, and the code after it reads
    // id to build the error.
    missingId: {
      id = R.id.chart;
      // The ID must hold a ComposedChartView or subclass, or the assignment throws
      // ClassCastException instead of the missing-view message.
      ComposedChartView chart = (ComposedChartView) ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.chartLegend;
      RecyclerView chartLegend = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (chartLegend == null) {
        break missingId;
      }

      id = R.id.coveringLoading;
      LinearLayout coveringLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (coveringLoading == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant, so it may be null
      View headerLine = ViewBindings.findChildViewById(rootView, R.id.headerLine);

      // The headerLine lookup does not assign id, so id still holds coveringLoading's ID here;
      // that value is never reported because this line overwrites it before the next check.
      id = R.id.nextPeriod;
      ImageView nextPeriod = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextPeriod == null) {
        break missingId;
      }

      id = R.id.period;
      TextView period = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (period == null) {
        break missingId;
      }

      id = R.id.periodTabs;
      TabLayout periodTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (periodTabs == null) {
        break missingId;
      }

      id = R.id.periodTabsCard;
      CardView periodTabsCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (periodTabsCard == null) {
        break missingId;
      }

      id = R.id.previousPeriod;
      ImageView previousPeriod = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previousPeriod == null) {
        break missingId;
      }

      id = R.id.selectObjectsBtn;
      LinearLayout selectObjectsBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectObjectsBtn == null) {
        break missingId;
      }

      id = R.id.selectObjectsBtnLabel;
      TextView selectObjectsBtnLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectObjectsBtnLabel == null) {
        break missingId;
      }

      id = R.id.smallLoading;
      ProgressBar smallLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (smallLoading == null) {
        break missingId;
      }

      id = R.id.statisticsUnavailableBody;
      TextView statisticsUnavailableBody = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statisticsUnavailableBody == null) {
        break missingId;
      }

      id = R.id.statisticsUnavailableBtn;
      Button statisticsUnavailableBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (statisticsUnavailableBtn == null) {
        break missingId;
      }

      id = R.id.statisticsUnavailableContainer;
      LinearLayout statisticsUnavailableContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statisticsUnavailableContainer == null) {
        break missingId;
      }

      id = R.id.statisticsUnavailableHeader;
      TextView statisticsUnavailableHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statisticsUnavailableHeader == null) {
        break missingId;
      }

      id = R.id.summary;
      RecyclerView summary = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means all seventeen required views were
      // found.
      id = R.id.updatedTime;
      TextView updatedTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (updatedTime == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout; a different root type throws ClassCastException even
      // after every lookup has passed.
      return new StatisticsBinding((FrameLayout) rootView, chart, chartLegend, coveringLoading,
          headerLine, nextPeriod, period, periodTabs, periodTabsCard, previousPeriod,
          selectObjectsBtn, selectObjectsBtnLabel, smallLoading, statisticsUnavailableBody,
          statisticsUnavailableBtn, statisticsUnavailableContainer, statisticsUnavailableHeader,
          summary, updatedTime);
    }
    // If summary is missing, the lookups from chart to statisticsUnavailableHeader pass, id
    // becomes R.id.summary, the check breaks and the message ends in id/summary; updatedTime is
    // never checked, so a second missing view stays unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
