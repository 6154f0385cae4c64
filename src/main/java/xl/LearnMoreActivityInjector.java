package xl;

import com.velretec.mygrenton.view.learnmore.LearnMoreActivity;

/** What the application component does for LearnMoreActivity (see LearnMoreActivityBase). */
public interface LearnMoreActivityInjector {
  void injectLearnMoreActivity(LearnMoreActivity activity);
}
