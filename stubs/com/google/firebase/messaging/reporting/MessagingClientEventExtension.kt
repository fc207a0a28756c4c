// Stand-in for Firebase Messaging's delivery-metrics event (merged into app.async.MultiTaskHandler by R8); no caller reads a field of it, so it holds none.
package com.google.firebase.messaging.reporting

class MessagingClientEventExtension
