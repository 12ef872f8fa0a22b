package viewmodel

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.i(value: T) = postValue(value)
