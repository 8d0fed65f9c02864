package app.download
