not signed: the stand-in server has no sign
