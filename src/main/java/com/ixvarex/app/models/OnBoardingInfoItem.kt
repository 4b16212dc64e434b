package com.ixvarex.app.models

//A custom data model which holds information for on boarding screens
data class OnBoardingInfoItem(
        val heading: String, //Heading of our on boarding screen
        val description: String) {//Description for the on boarding screen
}
