package http

typealias HttpResponse<T> = retrofit2.Response<T>
