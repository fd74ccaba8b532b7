package p; public class Helper {}
