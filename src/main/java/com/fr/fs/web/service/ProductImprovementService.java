/*
 * Binds FSActionsService to the name fs_improvement, passing no actions.
 */
package com.fr.fs.web.service;

public class ProductImprovementService extends FSActionsService {
    public ProductImprovementService() {
        super("fs_improvement");
    }
}
