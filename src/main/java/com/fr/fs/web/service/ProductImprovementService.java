package com.fr.fs.web.service;

/**
 * Platform service of op "fs_improvement".
 */
public class ProductImprovementService extends FSActionsService {
    public ProductImprovementService() {
        super("fs_improvement");
    }
}
