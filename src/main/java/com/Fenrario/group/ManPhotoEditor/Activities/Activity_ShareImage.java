package com.Fenrario.group.ManPhotoEditor.Activities;

import unnamed.BaseActivity;

// Skeleton: filled by the album issue.
public class Activity_ShareImage extends BaseActivity {
}
