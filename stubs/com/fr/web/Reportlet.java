package com.fr.web;

import com.fr.base.FRContext;
import com.fr.main.TemplateWorkBook;
import com.fr.stable.StableUtils;
import com.fr.web.request.ReportletRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the engine's reportlet: a template file under &lt;env&gt;/reportlets/.
 */
public class Reportlet {
    private final String path;

    public Reportlet(String path) {
        this.path = path;
    }

    public TemplateWorkBook createReport(ReportletRequest request) throws WebletException {
        File file = new File(StableUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), "reportlets", path}));
        if (!file.isFile()) {
            throw new WebletException("Not found reportlet: " + path);
        }
        try {
            return new TemplateWorkBook(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new WebletException(e.getMessage());
        }
    }
}
