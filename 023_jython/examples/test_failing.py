import unittest


class FailingTest(unittest.TestCase):
    def test_subtraction(self):
        self.assertEqual(1, 2 - 2)
