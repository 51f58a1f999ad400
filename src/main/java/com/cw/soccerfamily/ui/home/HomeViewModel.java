package com.cw.soccerfamily.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
    // HomeFragment asks for it; it holds nothing yet.
}
