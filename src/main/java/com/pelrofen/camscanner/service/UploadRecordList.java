package com.pelrofen.camscanner.service;

import java.util.ArrayList;

/**
 * The records (name, path, file id) that UploadRecord entries belong to.
 */
public class UploadRecordList extends ArrayList<UploadRecord> {
}
