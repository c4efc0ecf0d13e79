package com.ixvaza.cropimage;

// SKELETON: signatures only, to be written for real.
public class CropImage extends NoSearchActivity {
}
