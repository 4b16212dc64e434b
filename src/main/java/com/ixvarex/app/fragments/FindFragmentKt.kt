package com.ixvarex.app.fragments
