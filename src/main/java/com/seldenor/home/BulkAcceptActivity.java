package com.seldenor.home;

/** The screen that opens over a photo upload. */
public class BulkAcceptActivity extends BaseActivityNew {
}
