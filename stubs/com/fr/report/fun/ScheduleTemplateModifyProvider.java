package com.fr.report.fun;

import com.fr.main.TemplateWorkBook;

/**
 * Stand-in for the engine's plugin contract that changes a template before a schedule runs it.
 */
public interface ScheduleTemplateModifyProvider {
    void modifyScheduleTemplate(TemplateWorkBook book);
}
