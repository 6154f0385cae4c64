package app.schedule3;

import com.velretec.mygrenton.view.briribex.page.schedule.EditScheduleActivity;

/**
 * Declares a single injection hook for EditScheduleActivity instances.
 */
public interface ScheduleEditInjector {
    void inject(EditScheduleActivity activity);
}
