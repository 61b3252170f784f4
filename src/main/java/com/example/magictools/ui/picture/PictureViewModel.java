/*
 * Declares an empty ViewModel for the picture screen, holding no state.
 */
package com.example.magictools.ui.picture;

import androidx.lifecycle.ViewModel;

public class PictureViewModel extends ViewModel {

}
